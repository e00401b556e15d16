// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// reads the device filters of an xml resource (<usb> with <device> or <usb-device> entries whose
// vendor-id, product-id, class, subclass and protocol attributes are decimal or 0x-hex numbers;
// a missing attribute matches any value) and matches a UsbDevice against one.
package com.serenegiant.usb;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public final class DeviceFilter {

	private static final String TAG = "DeviceFilter";

	// -1 matches any value
	private final int mVendorId;
	private final int mProductId;
	private final int mClass;
	private final int mSubclass;
	private final int mProtocol;

	private DeviceFilter(int vendorId, int productId, int clasz, int subclass, int protocol) {
		mVendorId = vendorId;
		mProductId = productId;
		mClass = clasz;
		mSubclass = subclass;
		mProtocol = protocol;
	}

	/**
	 * The filters in the order of the resource. A parse error is logged, and the filters read
	 * before it are returned.
	 */
	public static List<DeviceFilter> getDeviceFilters(Context context, int deviceFilterXmlId) {
		List<DeviceFilter> filters = new ArrayList<DeviceFilter>();
		XmlResourceParser parser = context.getResources().getXml(deviceFilterXmlId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& ("device".equals(parser.getName()) || "usb-device".equals(parser.getName()))) {
					filters.add(new DeviceFilter(
							readInt(parser, "vendor-id"),
							readInt(parser, "product-id"),
							readInt(parser, "class"),
							readInt(parser, "subclass"),
							readInt(parser, "protocol")));
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot read device filter resource " + deviceFilterXmlId, e);
		} finally {
			parser.close();
		}
		return filters;
	}

	private static int readInt(XmlResourceParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		return value == null ? -1 : Integer.decode(value.trim());
	}

	public boolean matches(UsbDevice device) {
		return (mVendorId == -1 || mVendorId == device.getVendorId())
				&& (mProductId == -1 || mProductId == device.getProductId())
				&& (mClass == -1 || mClass == device.getDeviceClass())
				&& (mSubclass == -1 || mSubclass == device.getDeviceSubclass())
				&& (mProtocol == -1 || mProtocol == device.getDeviceProtocol());
	}

	@Override
	public String toString() {
		return "DeviceFilter[vendor-id=" + mVendorId + ",product-id=" + mProductId + ",class=" + mClass
				+ ",subclass=" + mSubclass + ",protocol=" + mProtocol + "]";
	}
}
