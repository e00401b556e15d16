/*
 * Binds MealTimeActivity's save and back button fields to their views by id, searching the
 * activity window's decor view unless another root view is given. unbind clears both fields and
 * the target, so a second call throws IllegalStateException.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class MealTimeActivity_ViewBinding implements Unbinder {
  private MealTimeActivity target;

  public MealTimeActivity_ViewBinding(MealTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MealTimeActivity_ViewBinding(MealTimeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the source view or the view has
    // another type; the quoted text names the field in that error.
    target.m_meal_save_button = Utils.findRequiredViewAsType(source, R.id.button_meal_save, "field 'm_meal_save_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_mealtime_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MealTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_meal_save_button = null;
    target.m_back_button = null;
  }
}
