/*
 * Binds the back and finish buttons of a Sport activity to its public fields, looking them up
 * under a given root view, which defaults to the window's decor view. unbind nulls both fields
 * again.
 */
package com.seltario.usbcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Sport_ViewBinding implements Unbinder {
  private Sport target;

  @UiThread
  public Sport_ViewBinding(Sport target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Sport_ViewBinding(Sport target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_sport_back, "field 'm_back_button'", ImageButton.class);
    target.m_finish_button = Utils.findRequiredViewAsType(source, R.id.button_sport_finish, "field 'm_finish_button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Sport target = this.target;
    // target is set to null on the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_finish_button = null;
  }
}
