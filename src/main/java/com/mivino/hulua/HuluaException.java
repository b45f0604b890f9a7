/*
 * Checked exception carrying a failure category and a text description.
 */
package com.mivino.hulua;

public class HuluaException extends Exception {
    public HuluaExceptionType type;
    public String desc;

    public HuluaException(HuluaExceptionType type) {
        // Description defaults to the empty string, never null.
        this(type, "");
    }

    public HuluaException(HuluaExceptionType type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
