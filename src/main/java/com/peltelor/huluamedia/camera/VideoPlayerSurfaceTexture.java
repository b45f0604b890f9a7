/*
 * Declares a public camera-package class with no fields or methods.
 */
package com.peltelor.huluamedia.camera;

public class VideoPlayerSurfaceTexture {

}
