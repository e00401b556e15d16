/*
 * Binds YishiActivity's back button to the view imageButton_yinshi_back, failing at bind time if
 * that view is missing or is not an ImageButton, and sets the field back to null on unbind.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class YishiActivity_ViewBinding implements Unbinder {
  private YishiActivity target;

  public YishiActivity_ViewBinding(YishiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YishiActivity_ViewBinding(YishiActivity target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_yinshi_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    YishiActivity target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
  }
}
