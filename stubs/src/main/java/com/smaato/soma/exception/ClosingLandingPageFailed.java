/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): a landing page that could not be
 * closed.
 */
package com.smaato.soma.exception;

public class ClosingLandingPageFailed extends Exception {
}
