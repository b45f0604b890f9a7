/*
 * Creates an external OES texture with a SurfaceTexture bound to it. On each new frame it copies
 * the texture's transform matrix into mMPV and then passes the frame to an optional client
 * listener. onCreate must run before the getters or updateTexImage return usable values. onDestroy
 * releases both and resets them to null and 0, so a second call does nothing.
 */
package com.peltelor.huluamedia.camera;

import android.graphics.SurfaceTexture;

import com.peltelor.huluamedia.utils.XGlUtil;

public class PreviewSurfaceTexture {
    protected SurfaceTexture surfaceTexture;
    protected int oesTexture;
	protected float[] mMPV = new float[16];

    private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener;
    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        this.onFrameAvailableListener = onFrameAvailableListener;
    }

    public void onCreate(){
		oesTexture = XGlUtil.genOESTexture();
        surfaceTexture = new SurfaceTexture(oesTexture);
        // The client listener field is read on every frame, so setOnFrameAvailableListener works
        // whether it is called before or after onCreate.
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
			@Override
			public void onFrameAvailable(SurfaceTexture st_t) {
				// The matrix is stored before the client is notified, so a listener that reads
				// mMPV sees this frame's transform.
				st_t.getTransformMatrix(mMPV);
				if (onFrameAvailableListener != null) {
					onFrameAvailableListener.onFrameAvailable(st_t);
				}
			}
		});
    }
    public SurfaceTexture getSurfaceTexture(){
	    return surfaceTexture;
    }

    public int getOesTexture(){
	    return oesTexture;
    }

	public void onDestroy() {
		if(surfaceTexture!=null){
			surfaceTexture.release();
			surfaceTexture = null;
		}
		// An id of 0 means no texture is held.
		if(oesTexture!=0){
			XGlUtil.deleteTextureID(oesTexture);
			oesTexture = 0;
		}
	}

	public void updateTexImage() {
		// surfaceTexture is null before onCreate and after onDestroy, so this must only be called
		// between them.
		surfaceTexture.updateTexImage();
		System.nanoTime();
	}


}
