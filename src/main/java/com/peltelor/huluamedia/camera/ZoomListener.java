package com.peltelor.huluamedia.camera;

/**
 * Listener of camera zoom changes; Camera2 holds one but never sets it.
 */
public interface ZoomListener {
}
