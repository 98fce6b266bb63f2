/*
 * Stand-in for the Smaato SOMA SDK (an ad network, not rebuilt): a banner answer that could not be
 * handled.
 */
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
