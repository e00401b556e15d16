package com.seltario.usbcamera.view;

import com.seltario.usbcamera.utils.XxzLog;

import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * The digest of text's UTF-8 bytes under algorithm (e.g. "SHA-256"), as lowercase hex: 64
     * characters for SHA-256. Returns "" if the algorithm is unknown.
     */
    public static String sha256(String text, String algorithm) {
        String hex_str = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            hex_str = builder.toString();
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
        return hex_str;
    }
}
