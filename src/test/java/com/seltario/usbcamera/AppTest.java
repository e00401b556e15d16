package com.seltario.usbcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltario.usbcamera.application.MyApplication;
import com.seltario.usbcamera.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would under Robolectric: the manifest's MyApplication, screens started
 * by the Intents the app sends, the stand-in backend on this machine's loopback at the address
 * res/values/settings.xml names, and fresh NiaoTangBao/ and CameraApp/ folders for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    // A password with characters that a URL query gives meaning to.
    protected static final String PASSWORD = "se&cret+1";

    protected BackendServer server;
    protected MyApplication app;

    @Before
    public void startApp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // ROOT_PATH is fixed when the app's classes load; every test keeps external storage there.
        ShadowEnvironment.setExternalStorageDirectory(new File(UVCCameraHelper.ROOT_PATH).toPath());
        delete(new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao"));
        delete(new File(UVCCameraHelper.ROOT_PATH + "CameraApp"));
        server = BackendServer.start(8081);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the main looper and waits until the condition holds, as the app's worker threads post back. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (NullPointerException e) {
                // not there yet
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    /** The screen that {@code from} opened last, started from the Intent it sent. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        final Activity source = from;
        final Intent[] sent = new Intent[1];
        waitUntil(screen.getSimpleName() + " to be opened", new Callable<Boolean>() {
            public Boolean call() {
                sent[0] = shadowOf(source).getNextStartedActivity();
                return sent[0] != null;
            }
        });
        assertNotNull(sent[0].getComponent());
        assertEquals(screen.getName(), sent[0].getComponent().getClassName());
        return start(screen, sent[0]);
    }

    protected void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view can be brought onto the screen whole, its page scrolled as a user would. */
    protected static boolean shownWhole(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A user with one family member known to the backend, logged in through the login screen as a user does. */
    protected Activity logIn() throws Exception {
        return logIn("2010-01-01");
    }

    /** As {@link #logIn()}, the member born on the given date. */
    protected Activity logIn(String birthday) throws Exception {
        int id = server.addUser(PHONE, PASSWORD);
        server.addFamilyMember(id, "小明", 1, birthday, 140, 35);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editText_login_phoneNum, PHONE);
        type(login, R.id.editText_login_password, PASSWORD);
        click(login, R.id.button_login_login);
        return next(login, InitActivity.class);
    }

    protected static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
