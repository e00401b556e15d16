/*
 * Looks up the result screen's back image button by id and assigns it to a
 * SugarCalcResultActivity's field, failing if it is missing or not an ImageButton. unbind nulls
 * the field and throws on a second call.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SugarCalcResultActivity_ViewBinding implements Unbinder {
  private SugarCalcResultActivity target;

  public SugarCalcResultActivity_ViewBinding(SugarCalcResultActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public SugarCalcResultActivity_ViewBinding(SugarCalcResultActivity target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sugar_calc_result_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SugarCalcResultActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.m_back_button = null;
  }
}
