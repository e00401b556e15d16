/*
 * Looks up the sport screen's back image button and finish button by id and stores them in a
 * SportActivity's fields. The lookup fails if either view is missing or of the wrong type. unbind
 * nulls both fields and may be called only once.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SportActivity_ViewBinding implements Unbinder {
  private SportActivity target;

  public SportActivity_ViewBinding(SportActivity target) {
    // Defaults the search root to the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SportActivity_ViewBinding(SportActivity target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sport_back, "field 'm_back_button'", ImageButton.class);
    target.m_finish_button = Utils.findRequiredViewAsType(source, R.id.button_sport_finish, "field 'm_finish_button'", Button.class);
  }

  @Override
  public void unbind() {
    SportActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.m_back_button = null;
    target.m_finish_button = null;
  }
}
