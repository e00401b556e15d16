/*
 * Binds FoodGI's back and search buttons by view id into its public fields, searching the window's
 * decor view when no source view is given. Both views are required, so a missing id or wrong type
 * fails in the constructor. unbind clears the fields and the stored target.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class FoodGI_ViewBinding implements Unbinder {
  private FoodGI target;

  public FoodGI_ViewBinding(FoodGI target) {
    this(target, target.getWindow().getDecorView());
  }

  public FoodGI_ViewBinding(FoodGI target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_food_gi_back, "field 'm_back_button'", ImageButton.class);
    target.m_search_button = Utils.findRequiredViewAsType(source, R.id.button_food_gi_search, "field 'm_search_button'", Button.class);
  }

  @Override
  public void unbind() {
    FoodGI target = this.target;
    // A second call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_search_button = null;
  }
}
