/*
 * Unchecked IllegalArgumentException with a fixed message that rejects calls made on the main
 * thread.
 */
package com.peltelor.huluamedia.exceptions;

public class MainThreadDenyException extends IllegalArgumentException {
    public MainThreadDenyException() {
        super("Can't run this method in main thread");
    }
}
