package com.peltelor.huluamedia.utils;

/**
 * A width and height in whole pixels.
 */
public class Sizei {
    public int width;
    public int height;

    public Sizei(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
