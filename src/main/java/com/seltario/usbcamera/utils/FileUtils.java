package com.seltario.usbcamera.utils;

import java.io.BufferedOutputStream;

/**
 * Holds the output file that screens release in onDestroy. Nothing in the app opens one at
 * present, so releaseFile normally finds nothing to close and does nothing.
 */
public class FileUtils {

    private static BufferedOutputStream m_output_stream = null;

    /**
     * Closes the held output file, if there is one, and forgets it.
     */
    public static void releaseFile() {
        try {
            if (m_output_stream != null) {
                m_output_stream.flush();
                m_output_stream.close();
                m_output_stream = null;
            }
        } catch (Exception e) {
            m_output_stream = null;
            XxzLog.DhpLog.Print(e);
        }
    }
}
