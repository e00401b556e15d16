// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// the preview view interface (aspect ratio, surface callback, surface texture).
package com.serenegiant.usb.widget;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public interface CameraViewInterface {

	public interface Callback {
		public void onSurfaceCreated(CameraViewInterface view, Surface surface);

		public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

		public void onSurfaceDestroy(CameraViewInterface view, Surface surface);
	}

	public void setAspectRatio(double aspectRatio);

	public void setCallback(Callback callback);

	public SurfaceTexture getSurfaceTexture();
}
