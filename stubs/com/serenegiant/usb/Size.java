// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// a preview size (width and height in pixels), as the camera handler lists it.
package com.serenegiant.usb;

public class Size {

	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
