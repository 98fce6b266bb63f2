/*
 * Stand-in for the Millennial Media SDK (an ad network, not rebuilt): what its calls throw.
 */
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
