/*
 * Checked exception that carries only a caller-supplied message string.
 */
package com.peltelor.huluamedia.exceptions;

public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
