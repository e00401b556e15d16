// Stand-in for the UVC USB-camera library (com.serenegiant.usb), which no registry here serves:
// the recording parameters type. It holds nothing, since the stand-in records nothing.
package com.serenegiant.usb.encoder;

public class RecordParams {
}
