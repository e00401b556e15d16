/*
 * Looks up the tv_sugar_change_usual text view and the back image button by id and assigns them to
 * a SugarChangeMoreActivity's fields. The lookup fails if either view is missing or of the wrong
 * type. unbind clears both fields and throws if run twice.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SugarChangeMoreActivity_ViewBinding implements Unbinder {
  private SugarChangeMoreActivity target;

  public SugarChangeMoreActivity_ViewBinding(SugarChangeMoreActivity target) {
    // Defaults to searching the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SugarChangeMoreActivity_ViewBinding(SugarChangeMoreActivity target, View source) {
    this.target = target;

    target.m_sugar_change_usual_tv = Utils.findRequiredViewAsType(source, R.id.tv_sugar_change_usual, "field 'm_sugar_change_usual_tv'", TextView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sugar_change_more_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SugarChangeMoreActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is nulled before the fields, so a second unbind reaches the exception above.
    this.target = null;

    target.m_sugar_change_usual_tv = null;
    target.m_back_button = null;
  }
}
