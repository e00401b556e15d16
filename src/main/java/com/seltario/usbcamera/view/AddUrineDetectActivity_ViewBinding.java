/*
 * Binds the activity's back and save buttons to its public fields by view id and clears those
 * fields again on unbind.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class AddUrineDetectActivity_ViewBinding implements Unbinder {
  private AddUrineDetectActivity target;

  public AddUrineDetectActivity_ViewBinding(AddUrineDetectActivity target) {
    // Without an explicit source view, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AddUrineDetectActivity_ViewBinding(AddUrineDetectActivity target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_add_urine_detect_back, "field 'm_back_button'", ImageButton.class);
    target.m_urine_detect_save_button = Utils.findRequiredViewAsType(source, R.id.button_urine_detect_save, "field 'm_urine_detect_save_button'", Button.class);
  }

  @Override
  public void unbind() {
    AddUrineDetectActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_urine_detect_save_button = null;
  }
}
