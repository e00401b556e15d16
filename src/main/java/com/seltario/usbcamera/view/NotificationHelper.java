package com.seltario.usbcamera.view;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.seltario.usbcamera.utils.XxzLog;

/**
 * Shows the progress of the video download in one notification; every helper posts under the
 * same id, so each new file's progress replaces the last one's.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "video_download";
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager m_manager = null;
    private NotificationCompat.Builder m_builder = null;

    public NotificationHelper(Context context) {
        try {
            XxzLog.DhpLog.Print("NotificationHelper.NotificationHelper()");
            m_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8.0 on, a notification is shown only through a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "视频下载", NotificationManager.IMPORTANCE_LOW);
                m_manager.createNotificationChannel(channel);
            }
            m_builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("视频下载")
                    .setOnlyAlertOnce(true);
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
    }

    /**
     * Posts or updates the notification with percent (0 to 100) done.
     */
    public void updateProgress(int percent) {
        try {
            m_builder.setProgress(100, percent, false);
            m_builder.setContentText(percent + "%");
            m_manager.notify(NOTIFICATION_ID, m_builder.build());
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
    }
}
