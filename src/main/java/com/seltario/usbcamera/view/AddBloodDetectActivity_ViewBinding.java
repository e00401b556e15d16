/*
 * Butter Knife view binding for AddBloodDetectActivity. The constructor finds the back image
 * button and the save button by id under a root view and stores them in the activity's fields.
 * unbind then nulls those fields. The one-argument constructor uses the window's decor view as
 * that root, so it must run after the activity's content view is set.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class AddBloodDetectActivity_ViewBinding implements Unbinder {
  private AddBloodDetectActivity target;

  public AddBloodDetectActivity_ViewBinding(AddBloodDetectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBloodDetectActivity_ViewBinding(AddBloodDetectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if a view with this id is missing or is not of the
    // given class.
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_add_blood_detect_back, "field 'm_back_button'", ImageButton.class);
    target.m_blood_detect_save_button = Utils.findRequiredViewAsType(source, R.id.button_blood_detect_save, "field 'm_blood_detect_save_button'", Button.class);
  }

  @Override
  public void unbind() {
    AddBloodDetectActivity target = this.target;
    // Clearing target makes unbind one-shot: a second call sees null and throws instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_blood_detect_save_button = null;
  }
}
