/*
 * Enumerates three ad kinds: image, text, and a constant for no ad.
 */
package com.bravotra.sdk;

public enum AdType {
    IMAGE,TEXT,NO_AD
}
