/*
 * Binds the calibration screen's save button and back button into the activity's fields, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * root to search.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class CalibrationActivity_ViewBinding implements Unbinder {
    private CalibrationActivity target;

    public CalibrationActivity_ViewBinding(CalibrationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CalibrationActivity_ViewBinding(CalibrationActivity target, View source) {
        this.target = target;

        target.m_save_button = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'm_save_button'", Button.class);
        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_calibration_back, "field 'm_back_button'", ImageButton.class);
    }

    @Override
    public void unbind() {
        CalibrationActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_save_button = null;
        target.m_back_button = null;
    }
}
