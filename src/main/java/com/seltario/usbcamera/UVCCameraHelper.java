/*
 * A process-wide singleton that wraps a USBMonitor and an AbstractUVCCameraHandler to drive one
 * USB camera. initUSBMonitor builds the monitor and the handler, registerUSB starts event
 * delivery, and requestPermission asks for access to a filtered device. On connect, the control
 * block is stored and the camera is opened; a background thread then waits, starts preview on the
 * stored view and notifies the listener. Most other calls forward to the current handler and do
 * nothing, or return false, 0 or null, while it is null. setDefaultPreviewSize and
 * setDefaultFrameFormat must run before initUSBMonitor, and release tears down the handler and
 * then the monitor.
 */
package com.seltario.usbcamera;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.os.Environment;

import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.USBMonitor.OnDeviceConnectListener;
import com.serenegiant.usb.USBMonitor.UsbControlBlock;
import com.serenegiant.usb.common.AbstractUVCCameraHandler;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnCaptureListener;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnEncodeResultListener;
import com.serenegiant.usb.common.AbstractUVCCameraHandler.OnPreViewResultListener;
import com.serenegiant.usb.encoder.RecordParams;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.seltario.usbcamera.utils.XxzLog;

import java.io.File;
import java.util.List;

/**
 * 此类是USBMonitor,UVCCamera的业务封装类
 * <p/>
 * 通过此类可实现 1.申请USB访问权限 2.打开/关闭 USB Camera 3.USB Camera预览/停止预览
 * 4.获取支持的分辨率并设置分辨率 5.获取/设置/重置 亮度，色彩等参数 6.拍照，录像
 */

public class UVCCameraHelper {

	public static final String SUFFIX_JPEG = ".jpg";
	public static final String SUFFIX_MP4 = ".mp4";
	/**
	 * Passed unchanged as the frame format argument of every AbstractUVCCameraHandler this class
	 * builds.
	 */
	public static final int FRAME_FORMAT_YUYV = 0;
	public static final int FRAME_FORMAT_MJPEG = 1;

	private static final String TAG = "UVCCameraHelper";

	// 根目录路径
	public final static String ROOT_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator;

	// 单例
	private static UVCCameraHelper mCameraHelper;
	/**
	 * A null value means no camera handler exists; it is replaced by updateResolution and cleared
	 * by release and by a repeated initUSBMonitor.
	 */
	private AbstractUVCCameraHandler mCameraHandler;
	// 提供usb监听的核心类
	public USBMonitor mUSBMonitor;
	/**
	 * Kept from the last onConnect so updateResolution can reopen the camera on a new handler
	 * without asking for permission again.
	 */
	private UsbControlBlock mCtrlBlock;

	// 视图持有者
	private CameraViewInterface mCamView;

	/**
	 * Set by initUSBMonitor; getUsbDeviceList returns null until it is set.
	 */
	private Application m_app;
	/**
	 * Snapshot taken by requestPermission, not a live list; it is null before the first request.
	 */
	private List<UsbDevice> m_device_list;

	// 默认的宽高像素
	private int previewWidth = 1600;
	/**
	 * The default 1600x1200 gives an aspect ratio of 1600/1200 ≈ 1.333 for the view.
	 */
	private int previewHeight = 1200;

	// 默认的图层格式
	private int mFrameFormat = FRAME_FORMAT_MJPEG;

	/**
	 * Returns the list from the last requestPermission call; call getUsbDeviceList for a fresh
	 * query.
	 */
	public List<UsbDevice> GetDeviceList(){
		return m_device_list;
	}

	/**
	 * Creates the instance on the first call, so later calls share its handler, monitor and
	 * preview settings.
	 */
	public static UVCCameraHelper getInstance() {
		if (mCameraHelper == null) {
			mCameraHelper = new UVCCameraHelper();
		}
		return mCameraHelper;
	}

	private UVCCameraHelper() {

	}

	/**
	 * Only closes the camera; unlike release, it keeps the handler and the monitor.
	 */
	public void closeCamera() {
		if(mCameraHandler != null)
			mCameraHandler.close();
	}

	/**
	 * USB设备插入/拔出监听器
	 */
	public interface OnMyDevConnectListener {
		/**
		 * 插入
		 * 
		 * @param device
		 */
		public void onAttachDev(UsbDevice device);

		/**
		 * 拔出
		 * 
		 * @param device
		 */
		public void onDettachDev(UsbDevice device);

		/**
		 * 连接
		 * @param device
		 * @param isConnected
		 */
		public void onConnectDev(UsbDevice device, boolean isConnected);

		/**
		 * 断开连接
		 * @param device
		 */
		public void onDisConnectDev(UsbDevice device);
	}

	/**
	 * 初始化USB设备监听，CameraViewInterface 为预览视图接口
	 * 已存在相机处理器时只释放它并返回
	 * 
	 * @param app
	 * @param camView
	 * @param listener
	 */
	public void initUSBMonitor(final Application app, CameraViewInterface camView,
			final OnMyDevConnectListener listener) {

		XxzLog.DhpLog.Print("initUSBMonitor()");
		try{

			// When a handler already exists, mUSBMonitor, m_app and mCamView keep their earlier
			// values and no new monitor is built.
			if(mCameraHandler != null)
			{
				mCameraHandler.release();
				XxzLog.DhpLog.Print("mCameraHandler.release()");
				mCameraHandler = null;
				XxzLog.DhpLog.Print("initUSBMonitor() mCameraHandler: " + mCameraHandler);
				return;
			}

			// Stored before the monitor exists because onConnect's preview thread and
			// createUVCCamera both read mCamView.
			m_app = app;
			mCamView = camView;
			mUSBMonitor = new USBMonitor(app.getApplicationContext(), new OnDeviceConnectListener() {

				//插入USB设备
				@Override
				public void onAttach(final UsbDevice device) {

					if (listener != null) {

						listener.onAttachDev(device);
						XxzLog.DhpLog.Print("listener.onAttachDev");
					}

				}

				//拔出USB设备
				@Override
				public void onDettach(final UsbDevice device) {

					if (listener != null) {
						listener.onDettachDev(device);

						XxzLog.DhpLog.Print("listener.onDettachDev");
					}
				}

				//允许访问USB设备并赋予权限
				@Override
				public void onConnect(final UsbDevice device, final UsbControlBlock ctrlBlock,
									  final boolean createNew) {
					try{
						// Saved before opening so a later updateResolution can reuse the same
						// device access.
						mCtrlBlock = ctrlBlock;
						openCamera(ctrlBlock);

						XxzLog.DhpLog.Print("onConnect .openCamera mCtrlBlock: " + mCtrlBlock);
					}catch (Exception e){
						XxzLog.DhpLog.Print(e);
					}

					// The two 500 ms pauses run off the callback thread, so the listener hears
					// onConnectDev about one second after the connect. Preview starts only after
					// the open has had time to run.
					new Thread(new Runnable() {
						@Override
						public void run() {

							try{
								Thread.sleep(500);
							}catch (InterruptedException e){
								XxzLog.DhpLog.Print(e);
								e.printStackTrace();
							}

							try{
								startPreview(mCamView);
								XxzLog.DhpLog.Print("UVCCameraHelper onConnect .startPreview()");
							}catch (Exception e){
								XxzLog.DhpLog.Print(e);
							}

							try{
								Thread.sleep(500);
							}catch (InterruptedException e){
								XxzLog.DhpLog.Print(e);
								e.printStackTrace();
							}

							if (listener != null) {
								listener.onConnectDev(device, true);
								XxzLog.DhpLog.Print("onConnect .listener.onConnectDev");
							}

						}
					}).start();
				}

				//断开USB设备
				@Override
				public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {

					if (listener != null) {
						listener.onDisConnectDev(device);
						XxzLog.DhpLog.Print("listener.onDisConnectDev");
					}
				}

				@Override
				public void onCancel(UsbDevice device) {
				}
			});

			XxzLog.DhpLog.Print("new USBMonitor()");
			// The handler is built right after the monitor, before any device connects, so
			// openCamera in onConnect finds it. A null view throws here, and the outer catch logs
			// it, leaving a monitor with no handler.
			createUVCCamera();
			XxzLog.DhpLog.Print("createUVCCamera()");
		}catch (Exception e){
			XxzLog.DhpLog.Print(e);
		}
	}

	/**
	 * 创建相机处理器
	 */
	public void createUVCCamera() {
		XxzLog.DhpLog.Print("createUVCCamera()");
		if (mCamView == null) {
			XxzLog.DhpLog.Print("mCamView == null");
			throw new NullPointerException("CameraViewInterface cannot be null!");
		}
		try
		{
			// The float cast avoids integer division: 1600/1200 would give 1 instead of about
			// 1.333.
			mCamView.setAspectRatio(previewWidth / (float) previewHeight);
			mCameraHandler = new AbstractUVCCameraHandler(
					m_app, mCamView, 2, previewWidth, previewHeight,
					mFrameFormat,1f);
			XxzLog.DhpLog.Print(" createUVCCamera() mCameraHandler = new AbstractUVCCameraHandler mCameraHandler: "
					+ mCameraHandler);

		}catch (Exception e){
			XxzLog.DhpLog.Print(e);
		}
	}

	/**
	 * 切换分辨率
	 * 根据实际情况切换
	 * @param width
	 * @param height
	 */
	public void updateResolution(int width, int height) {
		// A request for the current size changes nothing, so the camera is not reopened.
		if (previewWidth == width && previewHeight == height)
			return;
		try{
			// The fields are updated before the rebuild, so getPreviewWidth/Height report the new
			// size even if reopening fails.
			previewWidth = width;
			previewHeight = height;
			// The old handler is released before a new one is built for the new size. The new one
			// is then opened with the control block from the last onConnect, which is null if no
			// device has connected yet.
			if (mCameraHandler != null)
			{
				//释放使用的对象
				mCameraHandler.release();
				mCameraHandler = null;
			}

			mCamView.setAspectRatio(previewWidth / (float) previewHeight);

			mCameraHandler = new AbstractUVCCameraHandler(
					m_app, mCamView, 2, previewWidth, previewHeight,
					mFrameFormat,1f);
			openCamera(mCtrlBlock);

			// Preview restarts after 500 ms on its own thread, so this method returns before the
			// preview is running.
			new Thread(new Runnable() {
				@Override
				public void run() {

					try{
						Thread.sleep(500);
					}catch (InterruptedException e){
						XxzLog.DhpLog.Print(e);
						e.printStackTrace();
					}

					startPreview(mCamView);
				}
			}).start();
		}catch (Exception e){
			XxzLog.DhpLog.Print(e);
		}

	}

	/**
	 * 注册USB
	 */
	public void registerUSB() {
		// This does nothing before initUSBMonitor or after release, because the monitor is null
		// then.
		if (mUSBMonitor != null) {
			mUSBMonitor.register();
			XxzLog.DhpLog.Print("mUSBMonitor.register();");
		}
	}

	/**
	 * 解除注册USB
	 */
	public void unregisterUSB() {
		if (mUSBMonitor != null) {
			mUSBMonitor.unregister();
		}
	}


	/**
	 * With no handler, this reports false, and the value methods below return 0.
	 */
	public boolean checkSupportFlag(final int flag) {
		return mCameraHandler != null ? mCameraHandler.checkSupportFlag(flag) : false;
	}

	public int getModelValue(final int flag) {
		return mCameraHandler != null ? mCameraHandler.getValue(flag) : 0;
	}

	public int setModelValue(final int flag, final int value) {
		XxzLog.DhpLog.Print("UVCCameraHelper setModelValue flag: " + flag + " value: " + value + "\n");
		return (mCameraHandler != null ? mCameraHandler.setValue(flag, value) : 0);
	}
	public int resetModelValue(final int flag) {
		return mCameraHandler != null ? mCameraHandler.resetValue(flag) : 0;
	}

	/**
	 * 申请连接 可连续申请 申请结果回调到内部类:设备连接状态回调
	 *
	 * @param index 已授权列表的 第 index 个
	 */
	public void requestPermission(int index) {

		XxzLog.DhpLog.Print("requestPermission()");

		try{
			// Each call refreshes m_device_list; an empty or missing list returns silently without
			// a permission request.
			List<UsbDevice> devList = getUsbDeviceList();
			m_device_list = devList;
			if (devList == null || devList.size() == 0) {
				return;
			}
			int count = devList.size();
			if (index >= count) {
				XxzLog.DhpLog.Print("index illegal,should be < devList.size()");
				new IllegalArgumentException("index illegal,should be < devList.size()");
			}
			// An index at or past the end, or a negative one, makes get throw; the catch below
			// logs it. The result of the request arrives through onConnect in initUSBMonitor.
			if (mUSBMonitor != null) {
				mUSBMonitor.requestPermission(getUsbDeviceList().get(index));
			}
		}catch (Exception e){
			XxzLog.DhpLog.Print(e);
		}

	}


	/**
	 * Returns 0 both before initUSBMonitor and when no attached device matches the filter.
	 */
	public int getUsbDeviceCount() {
		List<UsbDevice> devList = getUsbDeviceList();
		if (devList == null || devList.size() == 0) {

			return 0;
		}
		return devList.size();
	}

	public List<UsbDevice> getUsbDeviceList() {

		if (m_app == null || mUSBMonitor == null)
			return null;
		// Only the first filter in the device_filter XML resource is applied to the monitor's
		// device list.
		List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(
				m_app.getApplicationContext(), com.seltario.libusbcamera.R.xml.device_filter);
		if (mUSBMonitor == null || deviceFilters == null)
			return null;
		return mUSBMonitor.getDeviceList(deviceFilters.get(0));
	}

	/**
	 * 拍照
	 *
	 * @param path 拍照图片保存路径
	 * @param listener 拍照结果回调 OnCaptureListener
	 */
	public void capturePicture(String path, OnCaptureListener listener) {
		// While the camera is not open, the request is dropped and the listener is never called.
		if (mCameraHandler != null && mCameraHandler.isOpened()) {
			mCameraHandler.captureStill(path, listener);
			XxzLog.DhpLog.Print("mCameraHandler.captureStill(savePath,listener);");
		}
	}

	/**
	 * 开始录像
	 * @param listener 录像结果回调 OnEncodeResultListener
	 */
	public void startPusher(OnEncodeResultListener listener) {
		if (mCameraHandler != null && !isPushing()) {
			// A null RecordParams is passed, leaving recording settings to the handler; calls
			// during a recording are ignored.
			mCameraHandler.startRecording(null, listener);
		}
	}

	/**
	 * 开始录像
	 *
	 * @param listener 录像结果回调 OnEncodeResultListener
	 */
	public void startPusher(RecordParams params, OnEncodeResultListener listener) {
		if (mCameraHandler != null && !isPushing()) {
			mCameraHandler.startRecording(params,listener);
		}
	}

	/**
	 * 停止录像
	 */
	public void stopPusher() {
		// Only stops when a recording is in progress.
		if (mCameraHandler != null && isPushing()) {
			mCameraHandler.stopRecording();
		}
	}

	// 是否正在录像
	public boolean isPushing() {
		if (mCameraHandler != null) {
			return mCameraHandler.isRecording();
		}
		return false;
	}

	// 相机是否已经打开
	public boolean isCameraOpened() {
		if (mCameraHandler != null) {
			return mCameraHandler.isOpened();
		}
		return false;
	}

	// 相机是否已经打开
	public int isCameraOpened_dhp() {
		// Reads a static field through AbstractUVCCameraHandler.m_thread rather than
		// mCameraHandler, so the answer does not depend on this helper's handler.
		return AbstractUVCCameraHandler.m_thread.m_camera_open_flag;
	}

	/**
	 * 释放相关资源
	 */
	public void release() {

		// The handler is released before the monitor is destroyed. Nulling both makes registerUSB
		// and the forwarding calls no-ops, and lets setDefaultPreviewSize and
		// setDefaultFrameFormat succeed again.
		if (mCameraHandler != null) {
			mCameraHandler.release();
			mCameraHandler = null;
		}

		if (mUSBMonitor != null) {
			mUSBMonitor.destroy();
			mUSBMonitor = null;
		}
	}

	public USBMonitor getUSBMonitor() {
		return mUSBMonitor;
	}

	/**
	 * 设置预览监听器
	 *
	 * @param listener 预览的结果回调
	 *            setOnPreviewFrameListener
	 */
	public void setOnPreviewFrameListener(OnPreViewResultListener listener) {
		if (mCameraHandler != null) {
			mCameraHandler.setOnPreViewResultListener(listener);
		}
	}

	/**
	 * This does nothing when no handler has been created.
	 */
	private void openCamera(UsbControlBlock ctrlBlock) {
		if (mCameraHandler != null) {
			mCameraHandler.open(ctrlBlock);
			XxzLog.DhpLog.Print("mCameraHandler.open(ctrlBlock);");
		}
	}

	public void startPreview(CameraViewInterface cameraView) {

		try{

			XxzLog.DhpLog.Print("UVCCameraHelper startPreview()");

			XxzLog.DhpLog.Print("UVCCameraHelper startPreview()" + cameraView.toString());

			SurfaceTexture st = cameraView.getSurfaceTexture();
			XxzLog.DhpLog.Print("UVCCameraHelper startPreview() st: " + st);

			// A null texture is only logged; the handler is still asked to start preview with it.
			if(st == null)
				XxzLog.DhpLog.Print("UVCCameraHelper startPreview() st == null");

			XxzLog.DhpLog.Print("UVCCameraHelper startPreview() cameraView.getSurfaceTexture()");

			if (mCameraHandler != null)
			{
				mCameraHandler.startPreview(st);
				XxzLog.DhpLog.Print("mCameraHandler.startPreview(st);");
			}

		}catch (Exception e){
			XxzLog.DhpLog.Print(e);
		}

	}

	public void stopPreview() {
		if (mCameraHandler != null) {
			mCameraHandler.stopPreview();
		}
	}

	public void startCameraFoucs() {
		if (mCameraHandler != null) {
			mCameraHandler.startCameraFoucs();
		}
	}

	public List<com.serenegiant.usb.Size> getSupportedPreviewSizes() {
		if (mCameraHandler == null)
			return null;
		return mCameraHandler.getSupportedPreviewSizes();
	}

	/**
	 * Throws once the monitor exists; after that, changing the size goes through updateResolution.
	 */
	public void setDefaultPreviewSize(int defaultWidth, int defaultHeight) {
		if (mUSBMonitor != null) {
			throw new IllegalStateException("setDefaultPreviewSize should be call before initMonitor");
		}
		previewWidth = defaultWidth;
		previewHeight = defaultHeight;
	}

	public void setDefaultFrameFormat(int format){
		if(mUSBMonitor != null){
			throw  new IllegalStateException("setDefaultFrameFormat should be call before initMonitor");
		}
		mFrameFormat = format;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public static final int MODE_BRIGHTNESS = -2147483647;
	public static final int MODE_CONTRAST = -2147483646;
	public static final int MODE_HUE = -2147483644;
	public static final int MODE_SATURATION = -2147483640;
	public static final int MODE_GAMMA = -2147483616;
	public static final int MODE_GAIN = -2147483136;
	public static final int MODE_TEMPERATURE = -2147483520;
}
