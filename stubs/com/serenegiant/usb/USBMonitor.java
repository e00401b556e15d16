// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// a monitor that knows one UVC camera (vendor 0x0507, product 0x0581). register() reports it
// attached and then connected through the OnDeviceConnectListener; requestPermission() connects
// it at once (permission is taken as granted). No USB host is used, and nothing is ever detached.
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public final class USBMonitor {

	private static final String TAG = "USBMonitor";

	// The one camera this stand-in reports: a UVC device (class 239, subclass 2, protocol 1).
	private static final String DEVICE_NAME = "/dev/bus/usb/001/002";
	private static final int VENDOR_ID = 0x0507;
	private static final int PRODUCT_ID = 0x0581;
	private static final int DEVICE_CLASS = 239;
	private static final int DEVICE_SUBCLASS = 2;
	private static final int DEVICE_PROTOCOL = 1;
	private static final String MANUFACTURER = "UVC";
	private static final String PRODUCT = "USB Camera";
	private static final String VERSION = "1.00";
	private static final String SERIAL = "0001";

	public interface OnDeviceConnectListener {
		public void onAttach(UsbDevice device);

		public void onDettach(UsbDevice device);

		public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

		public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

		public void onCancel(UsbDevice device);
	}

	/**
	 * Stands for the opened connection to the camera. It only carries the device.
	 */
	public static final class UsbControlBlock {
		private final UsbDevice mDevice;

		private UsbControlBlock(UsbDevice device) {
			mDevice = device;
		}

		@Override
		public String toString() {
			return "UsbControlBlock[" + mDevice.getDeviceName() + "]";
		}
	}

	private final OnDeviceConnectListener mListener;
	private final UsbDevice mDevice;
	private UsbControlBlock mCtrlBlock;
	private boolean mRegistered;

	public USBMonitor(Context context, OnDeviceConnectListener listener) {
		mListener = listener;
		mDevice = newDevice();
	}

	/**
	 * Reports the camera attached (onAttach), then connected (onConnect) unless onAttach already
	 * connected it through requestPermission. A second call while registered does nothing.
	 */
	public void register() {
		if (mRegistered)
			return;
		mRegistered = true;
		if (mDevice == null) {
			Log.w(TAG, "register: no camera to report");
			return;
		}
		if (mListener != null)
			mListener.onAttach(mDevice);
		if (mCtrlBlock == null)
			processConnect(mDevice);
	}

	public void unregister() {
		mRegistered = false;
	}

	/**
	 * Permission is taken as granted: a device not yet connected is connected at once.
	 */
	public void requestPermission(UsbDevice device) {
		if (device != null && mCtrlBlock == null)
			processConnect(device);
	}

	/**
	 * Drops the connection without calling the listener.
	 */
	public void destroy() {
		mRegistered = false;
		mCtrlBlock = null;
	}

	/**
	 * The known camera, if the filter matches it (a null filter matches any device).
	 */
	public List<UsbDevice> getDeviceList(DeviceFilter filter) {
		List<UsbDevice> result = new ArrayList<UsbDevice>();
		if (mDevice != null && (filter == null || filter.matches(mDevice)))
			result.add(mDevice);
		return result;
	}

	private void processConnect(UsbDevice device) {
		mCtrlBlock = new UsbControlBlock(device);
		if (mListener != null)
			mListener.onConnect(device, mCtrlBlock, true);
	}

	/**
	 * UsbDevice has no public constructor, so its declared one is called by reflection. Its
	 * parameters are filled by type, in order: the strings (name, manufacturer, product, version),
	 * the ints (vendor, product, class, subclass, protocol), empty arrays, false for booleans, and
	 * for an interface (the serial number reader) a proxy that answers the serial number.
	 */
	private static UsbDevice newDevice() {
		try {
			Constructor<?> constructor = null;
			for (Constructor<?> c : UsbDevice.class.getDeclaredConstructors()) {
				if (constructor == null || c.getParameterTypes().length > constructor.getParameterTypes().length)
					constructor = c;
			}
			Class<?>[] types = constructor.getParameterTypes();
			Object[] args = new Object[types.length];
			String[] strings = {DEVICE_NAME, MANUFACTURER, PRODUCT, VERSION};
			int[] ints = {VENDOR_ID, PRODUCT_ID, DEVICE_CLASS, DEVICE_SUBCLASS, DEVICE_PROTOCOL};
			int s = 0;
			int n = 0;
			for (int i = 0; i < types.length; i++) {
				if (types[i] == String.class)
					args[i] = s < strings.length ? strings[s++] : SERIAL;
				else if (types[i] == int.class)
					args[i] = n < ints.length ? ints[n++] : 0;
				else if (types[i] == boolean.class)
					args[i] = false;
				else if (types[i].isArray())
					args[i] = Array.newInstance(types[i].getComponentType(), 0);
				else if (types[i].isInterface())
					args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
							new InvocationHandler() {
								@Override
								public Object invoke(Object proxy, Method method, Object[] margs) {
									if (method.getName().equals("hashCode"))
										return System.identityHashCode(proxy);
									if (method.getName().equals("equals"))
										return proxy == margs[0];
									if (method.getReturnType() == String.class)
										return SERIAL;
									return null;
								}
							});
			}
			constructor.setAccessible(true);
			return (UsbDevice) constructor.newInstance(args);
		} catch (Exception e) {
			Log.e(TAG, "cannot create the UsbDevice", e);
			return null;
		}
	}
}
