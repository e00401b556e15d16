package com.seltario.usbcamera;

import android.os.Environment;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.utils.CrashHandler;
import com.seltario.usbcamera.utils.XxzLog;
import com.seltario.usbcamera.view.XiangXingZiLog;

import org.junit.Test;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's logs and pictures going to the stand-in's upload.php. */
public class LogTest extends AppTest {

    @Test
    public void uncaughtExceptionIsLoggedAndUploaded() throws Exception {
        // No screen runs, so no other log of the app's shares this one's name (no user yet: "_exception").
        // On a phone the handler before the app's is the runtime's, which ends the process: it notes here
        // whether the log had reached upload.php when the crash was handed on to it.
        final File sent = new File(server.getUploadDir(), "_exception.txt");
        final Boolean[] sentWhenHandedOn = {null};
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) { sentWhenHandedOn[0] = sent.length() > 0; }
        });
        CrashHandler.getInstance().init(app, MyApplication.class);
        Thread worker = new Thread(new Runnable() {
            public void run() { throw new IllegalStateException("boom"); }
        });
        try {
            worker.start();
            worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(app, MyApplication.class);
        }
        assertEquals(Boolean.TRUE, sentWhenHandedOn[0]);
        // CrashHandler → YiBeiMiLog: a file under CameraApp/CameraLog/, sent as <user info>_exception.txt, then removed
        assertTrue(read(sent).startsWith("java.lang.IllegalStateException: boom\n"));
        File[] left = new File(Environment.getExternalStorageDirectory(), "CameraApp/CameraLog").listFiles(new FileFilter() {
            public boolean accept(File file) { return file.getName().endsWith("_exception_" + app.m_exception_index + ".txt"); }
        });
        assertEquals(0, left.length);
    }

    @Test
    public void dhpLogAndXiangXingZiLogUpload() throws Exception {
        logIn();
        freshDhpLog();
        XxzLog.DhpLog.Print("recognised");
        XxzLog.DhpLog.Upload("log");
        assertTrue(uploaded(app.m_userInfo_string + "_log.txt").contains("recognised\n"));

        new File(Environment.getExternalStorageDirectory(), "NiaoTangBao/CameraLog").mkdirs();
        XiangXingZiLog log = new XiangXingZiLog("CameraLog/videoPlayer.txt");
        log.Print("onCreate()");
        log.Upload();
        assertEquals("onCreate()\n", uploaded("videoPlayer.txt"));
    }

    @Test
    public void recogniserPicturesAreUploadedAndRemoved() throws Exception {
        logIn();
        String prefix = PHONE + "-" + app.m_curr_family.m_patient_id + "-" + app.m_curr_family.m_family_id;
        final File small = picture(prefix + "-small.jpg");
        final File located = picture(prefix + "-loc.jpg");
        app.UploadRecogLog();
        assertEquals("picture " + small.getName(), uploaded(small.getName()));
        assertEquals("picture " + located.getName(), uploaded(located.getName()));
        waitUntil("the pictures to be removed", new Callable<Boolean>() {
            public Boolean call() { return !small.exists() && !located.exists(); }
        });
    }

    static File picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "NiaoTangBao/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** What upload.php stored under this name, once it is there. */
    String uploaded(String name) throws Exception {
        final File file = new File(server.getUploadDir(), name);
        waitUntil(name + " to be uploaded", new Callable<Boolean>() {
            public Boolean call() { return file.length() > 0; }
        });
        return read(file);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * DhpLog keeps its open log.txt in static fields, which outlive Robolectric's per-test storage folder;
     * a process on a phone starts without one. Dropping the stream makes the next Print open log.txt anew.
     */
    static void freshDhpLog() throws Exception {
        java.lang.reflect.Field fos = XxzLog.DhpLog.class.getDeclaredField("m_fos");
        fos.setAccessible(true);
        fos.set(null, null);
    }
}
