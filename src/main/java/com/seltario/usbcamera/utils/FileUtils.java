package com.seltario.usbcamera.utils;

/**
 * Screens call releaseFile in onDestroy to let go of a file written through this class. No screen
 * of the app writes one, so there is nothing to release.
 */
public class FileUtils {

    public static void releaseFile() {
        XxzLog.DhpLog.Print("FileUtils.releaseFile()");
    }
}
