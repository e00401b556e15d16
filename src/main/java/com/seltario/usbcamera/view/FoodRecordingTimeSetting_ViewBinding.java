/*
 * Looks up the back and finish buttons of a FoodRecordingTimeSetting by view id, stores them in
 * its public fields, and clears them again on unbind.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

/**
 * 餐段录入时间选择
 */
public class FoodRecordingTimeSetting_ViewBinding implements Unbinder {
  private FoodRecordingTimeSetting target;

  public FoodRecordingTimeSetting_ViewBinding(FoodRecordingTimeSetting target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public FoodRecordingTimeSetting_ViewBinding(FoodRecordingTimeSetting target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.button_food_recording_time_setting_back, "field 'm_back_button'", ImageButton.class);
    target.m_food_recording_time_setting_finish_button = Utils.findRequiredViewAsType(source, R.id.button_food_recording_time_setting_finish, "field 'm_food_recording_time_setting_finish_button'", Button.class);
  }

  @Override
  public void unbind() {
    FoodRecordingTimeSetting target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_food_recording_time_setting_finish_button = null;
  }
}
