/*
 * Stand-in for the galribex mediation host (a host program, not rebuilt): one ration of its
 * waterfall, the network's key and the slot it fills.
 */
package com.galribex.util.obj;

public class Ration {
    public int type;
    public String key;
    public String suffixKey;
}
