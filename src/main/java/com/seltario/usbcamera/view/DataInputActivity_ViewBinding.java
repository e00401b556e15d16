/*
 * Looks up seventeen views of a DataInputActivity by id under a root view, stores them in the
 * activity's fields, and nulls the same fields on unbind. The one-argument constructor uses the
 * activity window's decor view as the root. Every lookup is required: Utils.findRequiredViewAsType
 * fails if the id is absent or the view is of another type, and the quoted field name goes into
 * its error message. unbind may be called once per binding.
 */
package com.seltario.usbcamera.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class DataInputActivity_ViewBinding implements Unbinder {
  private DataInputActivity target;

  @UiThread
  public DataInputActivity_ViewBinding(DataInputActivity target) {
    // Both constructors share one lookup path. The activity's content view must already be set, or
    // the ids are not found under the decor view and the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataInputActivity_ViewBinding(DataInputActivity target, View source) {
    this.target = target;

    // This field is typed as TextView, so any TextView subclass with this id qualifies, including
    // a Button.
    target.m_change_user_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_change_user, "field 'm_change_user_button'", TextView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_data_input_back, "field 'm_back_button'", ImageButton.class);
    target.m_meal_time_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_meal_time, "field 'm_meal_time_button'", Button.class);
    target.m_blood_glucose_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_blood_glucose, "field 'm_blood_glucose_button'", Button.class);
    target.m_blood_glucose_history_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_blood_glucose_history, "field 'm_blood_glucose_history_button'", Button.class);
    target.m_meal_time_history_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_meal_time_history, "field 'm_meal_time_history_button'", Button.class);
    target.m_blood_detect_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_blood_detect, "field 'm_blood_detect_button'", Button.class);
    target.m_blood_detect_history_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_blood_detect_history, "field 'm_blood_detect_history_button'", Button.class);
    target.m_urine_detect_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_urine_detect, "field 'm_urine_detect_button'", Button.class);
    target.m_urine_detect_history_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_urine_detect_history, "field 'm_urine_detect_history_button'", Button.class);
    target.m_urine_glucose_detect_history_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_urine_glucose_history, "field 'm_urine_glucose_detect_history_button'", Button.class);
    target.m_food_recording_button = Utils.findRequiredViewAsType(source, R.id.button_data_input_food_recording, "field 'm_food_recording_button'", Button.class);
    // The five section containers are bound as PercentLinearLayout, a class from this same
    // package, so no import is needed.
    target.m_yinshi_layout = Utils.findRequiredViewAsType(source, R.id.layout_data_input_yinshi, "field 'm_yinshi_layout'", PercentLinearLayout.class);
    target.m_food_recording_layout = Utils.findRequiredViewAsType(source, R.id.layout_data_input_food_recording, "field 'm_food_recording_layout'", PercentLinearLayout.class);
    target.m_xuetang_layout = Utils.findRequiredViewAsType(source, R.id.layout_data_input_xuetang, "field 'm_xuetang_layout'", PercentLinearLayout.class);
    target.m_ai_layout = Utils.findRequiredViewAsType(source, R.id.layout_data_input_ai, "field 'm_ai_layout'", PercentLinearLayout.class);
    target.m_sport_layout = Utils.findRequiredViewAsType(source, R.id.layout_data_input_sport, "field 'm_sport_layout'", PercentLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataInputActivity target = this.target;
    // target is cleared before the fields, so any later unbind stops at this check instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_change_user_button = null;
    target.m_back_button = null;
    target.m_meal_time_button = null;
    target.m_blood_glucose_button = null;
    target.m_blood_glucose_history_button = null;
    target.m_meal_time_history_button = null;
    target.m_blood_detect_button = null;
    target.m_blood_detect_history_button = null;
    target.m_urine_detect_button = null;
    target.m_urine_detect_history_button = null;
    target.m_urine_glucose_detect_history_button = null;
    target.m_food_recording_button = null;
    target.m_yinshi_layout = null;
    target.m_food_recording_layout = null;
    target.m_xuetang_layout = null;
    target.m_ai_layout = null;
    target.m_sport_layout = null;
  }
}
