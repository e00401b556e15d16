/*
 * Binds the activity's more-link text view and back button by resource id, in ButterKnife style.
 * The one-argument constructor searches from the window's decor view, and the two-argument one
 * accepts any root view. unbind clears both fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SugarChangeUsualActivity_ViewBinding implements Unbinder {
  private SugarChangeUsualActivity target;

  public SugarChangeUsualActivity_ViewBinding(SugarChangeUsualActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SugarChangeUsualActivity_ViewBinding(SugarChangeUsualActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has a different type; the
    // quoted field name is used in that error.
    target.m_sugar_change_more_tv = Utils.findRequiredViewAsType(source, R.id.tv_sugar_change_more, "field 'm_sugar_change_more_tv'", TextView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sugar_change_usual_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    SugarChangeUsualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_sugar_change_more_tv = null;
    target.m_back_button = null;
  }
}
