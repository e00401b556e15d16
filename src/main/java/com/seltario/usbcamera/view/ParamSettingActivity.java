/*
 * Shows the parameter settings layout locked to portrait orientation, with no other behavior than
 * setting the orientation and the content view.
 */
package com.seltario.usbcamera.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.seltario.usbcamera.R;

public class ParamSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.content_param_setting);
    }
}
