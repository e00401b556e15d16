/*
 * Fills USBCameraActivity's button fields from its view tree and clears them again, as
 * ButterKnife's Unbinder. The one-argument constructor searches the activity window's decor view,
 * while the two-argument one searches any root it is given. unbind drops the target before nulling
 * each field it set, so a second call throws IllegalStateException.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class USBCameraActivity_ViewBinding implements Unbinder {
  private USBCameraActivity target;

  public USBCameraActivity_ViewBinding(USBCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public USBCameraActivity_ViewBinding(USBCameraActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a layout that lacks one of these ids, or holds another
    // widget type there, fails during construction; the quoted text names the field in that error.
    target.m_return_detecting4_button = Utils.findRequiredViewAsType(source, R.id.button_usb_return_detecting4, "field 'm_return_detecting4_button'", Button.class);
    target.m_return_detecting1_button = Utils.findRequiredViewAsType(source, R.id.button_usb_return_detecting1, "field 'm_return_detecting1_button'", Button.class);
    target.getM_return_detecting1_button2 = Utils.findRequiredViewAsType(source, R.id.button_usb_return_detecting2, "field 'getM_return_detecting1_button2'", Button.class);
    target.m_detect_button = Utils.findRequiredViewAsType(source, R.id.button_detect, "field 'm_detect_button'", ImageButton.class);
    target.m_curve_button = Utils.findRequiredViewAsType(source, R.id.button_curve, "field 'm_curve_button'", Button.class);
    target.m_suggest_button = Utils.findRequiredViewAsType(source, R.id.button_suggest, "field 'm_suggest_button'", Button.class);
    target.m_left_button = Utils.findRequiredViewAsType(source, R.id.image_button_usb_left, "field 'm_left_button'", ImageButton.class);
    target.m_right_button = Utils.findRequiredViewAsType(source, R.id.image_button_usb_right, "field 'm_right_button'", ImageButton.class);
    target.m_exception_button = Utils.findRequiredViewAsType(source, R.id.button_usb_exception_reason, "field 'm_exception_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_usb_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    USBCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the null check above is what catches a repeated
    // unbind.
    this.target = null;

    target.m_return_detecting4_button = null;
    target.m_return_detecting1_button = null;
    target.getM_return_detecting1_button2 = null;
    target.m_detect_button = null;
    target.m_curve_button = null;
    target.m_suggest_button = null;
    target.m_left_button = null;
    target.m_right_button = null;
    target.m_exception_button = null;
    target.m_back_button = null;
  }
}
