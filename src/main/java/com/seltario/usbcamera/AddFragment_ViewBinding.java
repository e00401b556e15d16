/*
 * Binds the seven menu panels of AddFragment under a given root view and clears them on unbind. It
 * has only the constructor that takes an explicit source view, because a fragment's root is its
 * own inflated view rather than a window.
 */
package com.seltario.usbcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.view.PercentLinearLayout;

public class AddFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private AddFragment target;

  @UiThread
  public AddFragment_ViewBinding(AddFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed to PercentLinearLayout. A missing id or a different view
    // class throws IllegalStateException when binding runs.
    target.m_yinshi_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_yinshi_fragment, "field 'm_yinshi_layout'", PercentLinearLayout.class);
    target.m_ai_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_ai_fragment, "field 'm_ai_layout'", PercentLinearLayout.class);
    target.m_food_recording_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_food_recording_fragment, "field 'm_food_recording_layout'", PercentLinearLayout.class);
    target.m_xuetang_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_xuetang_fragment, "field 'm_xuetang_layout'", PercentLinearLayout.class);
    target.m_sport_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_sport_fragment, "field 'm_sport_layout'", PercentLinearLayout.class);
    target.m_weight_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_weight, "field 'm_weight_layout'", PercentLinearLayout.class);
    target.m_gi_layout = Utils.findRequiredViewAsType(source, R.id.layout_add_gi_fragment, "field 'm_gi_layout'", PercentLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFragment target = this.target;
    // Guards against unbinding a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the panel references so the views can be collected while the fragment instance is
    // kept.
    target.m_yinshi_layout = null;
    target.m_ai_layout = null;
    target.m_food_recording_layout = null;
    target.m_xuetang_layout = null;
    target.m_sport_layout = null;
    target.m_weight_layout = null;
    target.m_gi_layout = null;
  }
}
