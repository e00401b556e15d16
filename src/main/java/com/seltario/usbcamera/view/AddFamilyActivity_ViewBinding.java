/*
 * Butter Knife view binding for AddFamilyActivity. The constructor finds the finish button and the
 * back image button under a root view and stores them in the activity's public fields, and unbind
 * nulls those fields. The one-argument constructor uses the window's decor view, so the content
 * view must already be set.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class AddFamilyActivity_ViewBinding implements Unbinder {
  private AddFamilyActivity target;

  public AddFamilyActivity_ViewBinding(AddFamilyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddFamilyActivity_ViewBinding(AddFamilyActivity target, View source) {
    this.target = target;

    // The lookup fails at bind time if the id is not found under the root or the view is not of
    // the requested class.
    target.m_add_family_button = Utils.findRequiredViewAsType(source, R.id.button_add_family_finish, "field 'm_add_family_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_add_family_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AddFamilyActivity target = this.target;
    // After the first unbind, target is null, so any later call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_add_family_button = null;
    target.m_back_button = null;
  }
}
