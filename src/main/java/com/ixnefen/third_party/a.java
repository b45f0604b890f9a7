package com.ixnefen.third_party;

/**
 * The I420 buffer a capture source fills with each decoded frame (stride equal to the width).
 */
public class a extends ReusableFrameBuffer {
    public void a(byte[] data, int length, int width, int height) {
        update(data, width, height, width);
    }
}
