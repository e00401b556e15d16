// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// a TextureView for the camera preview. It passes its own SurfaceTexture events on to the
// CameraViewInterface.Callback and keeps the aspect ratio it is given; it draws nothing itself
// and does not change its layout for the ratio.
package com.serenegiant.usb.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class UVCCameraTextureView extends TextureView implements CameraViewInterface, TextureView.SurfaceTextureListener {

	private Callback mCallback;
	private Surface mPreviewSurface;
	private double mAspectRatio = -1.0;

	public UVCCameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAspectRatio(double aspectRatio) {
		mAspectRatio = aspectRatio;
	}

	@Override
	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		mPreviewSurface = new Surface(surface);
		if (mCallback != null)
			mCallback.onSurfaceCreated(this, mPreviewSurface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (mCallback != null)
			mCallback.onSurfaceChanged(this, mPreviewSurface, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (mCallback != null)
			mCallback.onSurfaceDestroy(this, mPreviewSurface);
		if (mPreviewSurface != null) {
			mPreviewSurface.release();
			mPreviewSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
