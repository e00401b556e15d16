/*
 * Butter Knife view binding for AddBloodGlucoseActivity. The constructor finds the save button and
 * the back image button by id under a root view and stores them in the activity's fields. unbind
 * nulls those fields. The one-argument constructor uses the window's decor view as the root, so
 * the content view must already be set.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class AddBloodGlucoseActivity_ViewBinding implements Unbinder {
  private AddBloodGlucoseActivity target;

  public AddBloodGlucoseActivity_ViewBinding(AddBloodGlucoseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddBloodGlucoseActivity_ViewBinding(AddBloodGlucoseActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from the root or the view is not of the
    // requested class.
    target.m_blood_glucose_save_button = Utils.findRequiredViewAsType(source, R.id.button_blood_glucose_save, "field 'm_blood_glucose_save_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_add_blood_glucose_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AddBloodGlucoseActivity target = this.target;
    // Once target is cleared, any later unbind call throws here rather than nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_blood_glucose_save_button = null;
    target.m_back_button = null;
  }
}
