/*
 * Drives the app under Robolectric to check the about screen and the three ways an update check
 * ends. The about screen shows its version, agreement and privacy pages, and its manual check
 * answers that nothing is newer. The check run at login, and the one the strip-test screen runs
 * once the unknown-sources permission is granted, both fetch a newer version. A test sets the
 * version the server reports and the file it serves (built by apk()) before the check runs.
 * assertInstalled then waits for the installer intent and compares the saved update.apk with APK
 * byte for byte.
 */
package com.seltario.usbcamera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.seltario.usbcamera.view.AboutUs;
import com.seltario.usbcamera.view.AgreementActivity;
import com.seltario.usbcamera.view.AutoUpdateBase;
import com.seltario.usbcamera.view.USBCameraActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen and the update check against the stand-in backend (GetAppVersion, /apk/). */
public class UpdateTest extends AppTest {
    /**
     * The only bytes a served APK holds; apk() writes them and assertInstalled reads the saved
     * file back against this same array.
     */
    static final byte[] APK = "a newer app".getBytes();

    @Test
    public void aboutShowsVersionTextsAndNoNewerVersion() throws Exception {
        InitActivity init = (InitActivity) logIn();
        click(init, R.id.layout_init_personal);
        click(init, R.id.layout_personal_about_us_fragment);
        final AboutUs about = next(init, AboutUs.class);
        // endsWith lets the view carry any label in front of the version text.
        assertTrue(text(about, R.id.textview_about_us_version).endsWith("Android版1.0"));

        click(about, R.id.textview_about_us_agreenment);
        AgreementActivity agreement = next(about, AgreementActivity.class);
        assertTrue(text(agreement, R.id.textView_agreement).contains("用户协议"));
        click(agreement, R.id.imageButton_agreement_back);
        // Pressing back must lead to AboutUs again; the earlier about reference is reused below
        // for the next clicks.
        next(agreement, AboutUs.class);
        click(about, R.id.textview_about_us_privacy);
        PrivacyActivity privacy = next(about, PrivacyActivity.class);
        assertTrue(text(privacy, R.id.textView_privacy).contains("隐私政策"));
        click(privacy, R.id.imageButton_privacy_back);
        next(privacy, AboutUs.class);

        click(about, R.id.textview_about_us_update);
        // The answer arrives asynchronously, so the text is polled; this test sets no newer
        // version on the server, so the expected answer is the up-to-date message.
        waitUntil("the answer to the update check", new Callable<Boolean>() {
            public Boolean call() { return text(about, R.id.textview_about_us_update).equals("已经是最新版本"); }
        });
        click(about, R.id.imageButton_about_us_back);
        assertTrue(HomeTest.fragment(next(about, InitActivity.class), "PersonalFragment").isVisible());
    }

    @Test
    public void newerVersionIsFetchedAtStart() throws Exception {
        // Set before logIn, so that the check started with the app already sees version 2 and
        // begins the download.
        server.setAppVersion(2, "2.0", apk());
        InitActivity init = (InitActivity) logIn();
        assertInstalled();
        assertEquals("发现新版本 2.0，正在下载", text(init, R.id.textview_fragment_main_update));
        assertTrue(app.m_update_flag);
    }

    @Test
    public void stripTestAsksForInstallPermissionThenFetches() throws Exception {
        InitActivity init = (InitActivity) logIn();
        // Waits until no AutoUpdateBase.ThreadAutoUpdate thread is alive, so that the home tab's
        // check has ended before version 2 is set. Only the strip test's check can then find it.
        waitUntil("the home tab's update check to end", new Callable<Boolean>() {
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet())
                    if (thread instanceof AutoUpdateBase.ThreadAutoUpdate) return false;
                return true;
            }
        });
        server.setAppVersion(2, "2.0", apk());
        click(init, R.id.button_test);
        final USBCameraActivity test = next(init, USBCameraActivity.class);
        // One-element array so that the anonymous Callable can hand back the intent it found, as
        // captured locals must be final.
        final Intent[] asked = new Intent[1];
        waitUntil("the install permission to be asked for", new Callable<Boolean>() {
            public Boolean call() { return (asked[0] = shadowOf(test).getNextStartedActivity()) != null; }
        });
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].getAction());
        assertEquals(Uri.parse("package:com.seltario.usbcamera"), asked[0].getData());

        // The permission is granted before RESULT_OK is delivered, so that when the screen handles
        // the result the install is allowed and the fetch goes on.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(test).receiveResult(asked[0], Activity.RESULT_OK, null);
        assertInstalled();
    }

    File apk() throws Exception {
        // Saved in the server's data directory under a versioned name; the returned file is what
        // setAppVersion is given to serve.
        File apk = new File(server.getDataDir(), "app-2.0.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(APK);
        out.close();
        return apk;
    }

    /** update.apk holds the served file and went to the installer through the FileProvider. */
    void assertInstalled() throws Exception {
        // The download runs on another thread, so the started activity is polled for instead of
        // read once.
        final Intent[] install = new Intent[1];
        waitUntil("the installer to be opened", new Callable<Boolean>() {
            public Boolean call() { return (install[0] = shadowOf(app).getNextStartedActivity()) != null; }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.parse("content://com.seltario.usbcamera.fileprovider/niaotangbao/update.apk"), install[0].getData());
        assertArrayEquals(APK, Files.readAllBytes(new File(UVCCameraHelper.ROOT_PATH + "NiaoTangBao/update.apk").toPath()));
        assertTrue(app.m_update_finisthed);
    }
}
