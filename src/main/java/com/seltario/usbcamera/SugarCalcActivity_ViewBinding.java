/*
 * Looks up the sugar calculator's calc button and back image button by id and assigns them to a
 * SugarCalcActivity's fields. The lookup fails if either view is missing or of the wrong type.
 * unbind clears both fields and throws if called a second time.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SugarCalcActivity_ViewBinding implements Unbinder {
  private SugarCalcActivity target;

  public SugarCalcActivity_ViewBinding(SugarCalcActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SugarCalcActivity_ViewBinding(SugarCalcActivity target, View source) {
    this.target = target;

    target.m_sugar_calc_calc_button = Utils.findRequiredViewAsType(source, R.id.button_sugar_calc_calc, "field 'm_sugar_calc_calc_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sugar_calc_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SugarCalcActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first is what makes a repeat unbind hit the exception above.
    this.target = null;

    target.m_sugar_calc_calc_button = null;
    target.m_back_button = null;
  }
}
