package com.bravotra.sdk.customevents;

/**
 * One waterfall entry, as read from the "class", "parameter" and "pixel" JSON keys.
 */
public class CustomEvent {
    public String className;
    public String networkId;
    public String pixel;
}
