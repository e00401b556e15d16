package com.seltario.usbcamera;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The X5 web kernel can't be had here: its SDK would fetch it from Tencent's servers at every app
 * start (and, under Robolectric, sometimes deadlock on its own preferences). Offline the SDK ends
 * the same way this does: the X5 kernel is not loaded, and WebViews fall back to the system one.
 */
@Implements(QbSdk.class)
public class ShadowQbSdk {
    @Implementation
    public static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
        callback.onViewInitFinished(false);
    }
}
