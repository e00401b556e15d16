/*
 * Binds DietActivity's m_back_button field to the view imageButton_diet_back through ButterKnife,
 * and clears that field again on unbind.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DietActivity_ViewBinding implements Unbinder {
  private DietActivity target;

  public DietActivity_ViewBinding(DietActivity target) {
    // With no explicit root, the view is searched for in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DietActivity_ViewBinding(DietActivity target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_diet_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DietActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
  }
}
