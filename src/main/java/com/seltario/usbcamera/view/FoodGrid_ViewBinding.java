/*
 * Binds the back and search buttons of a FoodGrid activity to its public fields by view id, and
 * nulls both fields again when unbound.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class FoodGrid_ViewBinding implements Unbinder {
  private FoodGrid target;

  public FoodGrid_ViewBinding(FoodGrid target) {
    // The views are looked up in the window's decor view, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public FoodGrid_ViewBinding(FoodGrid target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_food_grid_back, "field 'm_back_button'", ImageButton.class);
    target.m_search_button = Utils.findRequiredViewAsType(source, R.id.button_food_grid_search, "field 'm_search_button'", Button.class);
  }

  @Override
  public void unbind() {
    FoodGrid target = this.target;
    // Because the first unbind nulls target, a second call throws instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_search_button = null;
  }
}
