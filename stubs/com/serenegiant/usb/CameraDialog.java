// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// only the parent interface that an activity implements; no dialog is ever shown.
package com.serenegiant.usb;

public class CameraDialog {

	public interface CameraDialogParent {
		public USBMonitor getUSBMonitor();

		public void onDialogResult(boolean canceled);
	}
}
