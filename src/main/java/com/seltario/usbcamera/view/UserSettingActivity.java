/*
 * Activity that locks the screen to portrait and shows the content_user_setting layout; it has no
 * state, listeners or logic beyond onCreate.
 */
package com.seltario.usbcamera.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltario.usbcamera.R;

public class UserSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_user_setting);
    }
}
