/*
 * Binds SerialNumberActivity's save button and back image button by resource id from a view
 * hierarchy, and clears both fields on unbind. The one-argument constructor uses the activity
 * window's decor view as the source. unbind works once per instance: clearing target makes a
 * second call find it null and throw IllegalStateException.
 */
package com.seltario.usbcamera.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class SerialNumberActivity_ViewBinding implements Unbinder {
  private SerialNumberActivity target;

  @UiThread
  public SerialNumberActivity_ViewBinding(SerialNumberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SerialNumberActivity_ViewBinding(SerialNumberActivity target, View source) {
    this.target = target;

    target.m_serial_number_save_button = Utils.findRequiredViewAsType(source, R.id.button_serial_number_save, "field 'm_serial_number_save_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_serial_number_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerialNumberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_serial_number_save_button = null;
    target.m_back_button = null;
  }
}
