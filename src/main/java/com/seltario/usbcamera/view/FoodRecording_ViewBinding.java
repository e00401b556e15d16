/*
 * Looks up the back, time-setting and search buttons of a FoodRecording by view id and stores them
 * in its fields; unbind nulls those fields and drops the target reference.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

/**
 * 餐段检测
 */
public class FoodRecording_ViewBinding implements Unbinder {
  private FoodRecording target;

  public FoodRecording_ViewBinding(FoodRecording target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public FoodRecording_ViewBinding(FoodRecording target, View source) {
    this.target = target;

    /**
     * 返回按钮
     */
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_food_recording_back, "field 'm_back_button'", ImageButton.class);
    /**
     * 时间设置按钮
     */
    target.m_time_setting_button = Utils.findRequiredViewAsType(source, R.id.button_food_recording_time_setting, "field 'm_time_setting_button'", Button.class);
    // findRequiredViewAsType fails when the id is missing or the view has the wrong type; the
    // quoted field name identifies the binding in that error.
    target.m_search_button = Utils.findRequiredViewAsType(source, R.id.button_food_recording_search, "field 'm_search_button'", Button.class);
  }

  @Override
  public void unbind() {
    FoodRecording target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_time_setting_button = null;
    target.m_search_button = null;
  }
}
