// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// the camera handler, without a camera. open() marks the camera open (isOpened() true and
// m_thread.m_camera_open_flag 0, where 1 means not open); captureStill() copies the picture named
// by the Java system property "uvccamera.still" (or else the environment variable
// UVCCAMERA_STILL) byte for byte to the requested path and then calls the listener. With neither
// set, or the file missing, it writes nothing, logs it and does not call the listener. Control
// values (hue, saturation, ...) are kept per flag and read back. Preview frames never arrive,
// and nothing is recorded.
package com.serenegiant.usb.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor.UsbControlBlock;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractUVCCameraHandler {

	private static final String TAG = "AbstractUVCCameraHandler";

	public static final String STILL_PROPERTY = "uvccamera.still";
	public static final String STILL_ENV = "UVCCAMERA_STILL";

	public interface OnCaptureListener {
		public void onCaptureResult(String picPath);
	}

	/**
	 * Never called: this stand-in records nothing.
	 */
	public interface OnEncodeResultListener {
	}

	/**
	 * Never called: this stand-in delivers no preview frames.
	 */
	public interface OnPreViewResultListener {
		public void onPreviewResult(byte[] nv21Yuv);
	}

	/**
	 * The camera's open state, shared by all handlers: 0 open, 1 not open.
	 */
	public static class CameraThread {
		public int m_camera_open_flag = 1;
	}

	public static CameraThread m_thread = new CameraThread();

	private final int mWidth;
	private final int mHeight;
	private final Map<Integer, Integer> mValues = new HashMap<Integer, Integer>();
	private OnPreViewResultListener mPreviewListener;
	private boolean mOpened;
	private boolean mPreviewing;

	public AbstractUVCCameraHandler(Context context, CameraViewInterface cameraView, int encoderType,
			int width, int height, int format, float bandwidthFactor) {
		mWidth = width;
		mHeight = height;
	}

	/**
	 * A null control block (no connected device) opens nothing.
	 */
	public void open(UsbControlBlock ctrlBlock) {
		if (ctrlBlock == null) {
			Log.w(TAG, "open: no device");
			return;
		}
		mOpened = true;
		m_thread.m_camera_open_flag = 0;
	}

	public void close() {
		mPreviewing = false;
		mOpened = false;
		m_thread.m_camera_open_flag = 1;
	}

	public void release() {
		close();
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void startPreview(SurfaceTexture surface) {
		mPreviewing = mOpened;
	}

	public void stopPreview() {
		mPreviewing = false;
	}

	public void startCameraFoucs() {
	}

	public List<Size> getSupportedPreviewSizes() {
		List<Size> sizes = new ArrayList<Size>();
		sizes.add(new Size(mWidth, mHeight));
		return sizes;
	}

	public void setOnPreViewResultListener(OnPreViewResultListener listener) {
		mPreviewListener = listener;
	}

	public boolean checkSupportFlag(int flag) {
		return true;
	}

	/**
	 * The value last set for the flag, 0 if none.
	 */
	public int getValue(int flag) {
		Integer value = mValues.get(flag);
		return value == null ? 0 : value;
	}

	public int setValue(int flag, int value) {
		mValues.put(flag, value);
		return value;
	}

	/**
	 * Forgets the value set for the flag; there is no device default, so it reads 0 again.
	 */
	public int resetValue(int flag) {
		mValues.remove(flag);
		return 0;
	}

	/**
	 * Copies the still picture named by the setting to path, then calls the listener with path.
	 */
	public void captureStill(String path, OnCaptureListener listener) {
		String still = System.getProperty(STILL_PROPERTY);
		if (still == null || still.isEmpty())
			still = System.getenv(STILL_ENV);
		if (still == null || still.isEmpty()) {
			Log.w(TAG, "captureStill: no picture, set the system property " + STILL_PROPERTY
					+ " or the environment variable " + STILL_ENV + " to a picture file");
			return;
		}
		File source = new File(still);
		if (!source.isFile()) {
			Log.w(TAG, "captureStill: picture file missing: " + still);
			return;
		}
		try {
			Files.copy(source.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) {
			Log.e(TAG, "captureStill: cannot write " + path, e);
			return;
		}
		if (listener != null)
			listener.onCaptureResult(path);
	}

	public void startRecording(RecordParams params, OnEncodeResultListener listener) {
		Log.w(TAG, "startRecording: this stand-in records nothing");
	}

	public void stopRecording() {
	}

	public boolean isRecording() {
		return false;
	}
}
