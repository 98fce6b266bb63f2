/*
 * Defines exactly two constants, LIVE and TEST, with no fields or behavior.
 */
package com.bravotra.sdk;

public enum Mode {
    LIVE,TEST
}
