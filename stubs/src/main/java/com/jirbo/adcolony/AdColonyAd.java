/*
 * Stand-in for the AdColony 2.x SDK (an ad network, not rebuilt): how an ad's attempt ended.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

    boolean shown, canceled;

    public boolean shown() {
        return shown;
    }

    public boolean canceled() {
        return canceled;
    }
}
