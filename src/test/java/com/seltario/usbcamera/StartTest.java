package com.seltario.usbcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltario.usbcamera.view.AgreementActivity;
import com.seltario.usbcamera.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a user runs it from the launcher; it also prints what each screen shows
 * (README: mvn -q -B test -Dtest=StartTest).
 */
public class StartTest extends AppTest {

    @Test
    public void startsFromTheLauncherThroughConsentToLogin() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        WelcomeActivity welcome = start(WelcomeActivity.class, launcher);
        show(welcome);
        assertNotNull(((ImageView) welcome.findViewById(R.id.image_view_welcome)).getDrawable());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // after 3 s the consent dialog of a first run
        BlankActivity blank = next(welcome, BlankActivity.class);
        // left without an answer, the next run asks again
        blank = start(BlankActivity.class);
        assertNull(shadowOf(blank).getNextStartedActivity());
        Dialog consent = ShadowDialog.getLatestDialog();
        show(consent.getWindow().getDecorView());

        // the agreement and the privacy policy, each back to BlankActivity
        consent.findViewById(R.id.server_content).performClick();
        AgreementActivity agreement = next(blank, AgreementActivity.class);
        show(agreement);
        assertTrue(text(agreement, R.id.textView_agreement).length() > 100);
        click(agreement, R.id.imageButton_agreement_back);
        next(agreement, BlankActivity.class);
        consent.findViewById(R.id.privacy_content).performClick();
        PrivacyActivity privacy = next(blank, PrivacyActivity.class);
        assertTrue(text(privacy, R.id.textView_privacy).length() > 100);
        click(privacy, R.id.imageButton_privacy_back);
        blank = next(privacy, BlankActivity.class);

        // 同意: the home tab, whose start finds no saved user and opens the login screen
        consent = ShadowDialog.getLatestDialog();
        assertEquals("同意", ((TextView) consent.findViewById(R.id.right)).getText().toString());
        consent.findViewById(R.id.right).performClick();
        InitActivity home = next(blank, InitActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MainFragment").isVisible());
        show(home);
        show(next(home, LoginActivity.class));

        // a later run goes straight to the home tab
        BlankActivity again = start(BlankActivity.class);
        next(again, InitActivity.class);
    }

    private void show(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        show(screen.getWindow().getDecorView());
    }

    private void show(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            System.out.println("   " + (text.length() > 60 ? text.substring(0, 60) + "…" : text));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("   [picture]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
        }
    }
}
