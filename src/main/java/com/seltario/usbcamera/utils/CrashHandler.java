package com.seltario.usbcamera.utils;

import android.content.Context;

import com.seltario.usbcamera.YiBeiMiLog;
import com.seltario.usbcamera.application.MyApplication;

/**
 * The app's handler for uncaught exceptions: it logs the exception through DhpLog and a
 * YiBeiMiLog that is uploaded, waits for that upload to end, and then hands it on to the handler
 * that was the default before init, which ends the app as usual.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler m_instance = new CrashHandler();

    // Set by MyApplication right after init; the YiBeiMiLog of an uncaught exception needs it.
    public MyApplication m_app;

    private Thread.UncaughtExceptionHandler m_default_handler = null;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return m_instance;
    }

    /**
     * Installs this handler as the default one and keeps the previous default to pass exceptions
     * on to. A second init (a new Application in the same process) keeps the first previous
     * handler, so the handler never hands on to itself.
     */
    public void init(Context context, Class cls) {
        try {
            XxzLog.DhpLog.Print("CrashHandler.init() " + cls.getName());
            Thread.UncaughtExceptionHandler curr_handler = Thread.getDefaultUncaughtExceptionHandler();
            if (curr_handler != this) {
                m_default_handler = curr_handler;
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            XxzLog.DhpLog.Print("CrashHandler.uncaughtException() thread: " + thread.getName());

            // The loggers print an Exception; an Error is carried over with its text and stack.
            Exception e;
            if (ex instanceof Exception) {
                e = (Exception) ex;
            } else {
                e = new Exception(ex.toString());
                e.setStackTrace(ex.getStackTrace());
            }
            XxzLog.DhpLog.Print(e);

            YiBeiMiLog log = new YiBeiMiLog(m_app.m_userInfo_string, "exception", m_app);
            log.Print(e);
            Thread upload = log.UploadAndRemove();
            if (upload != null)
                upload.join();
        } catch (Exception e) {
            XxzLog.DhpLog.Print(e);
        }

        if (m_default_handler != null) {
            m_default_handler.uncaughtException(thread, ex);
        }
    }
}
