/*
 * Binds CurveHistory's title, back, previous and next text views by id into its public fields, and
 * clears those fields on unbind. The one-argument constructor searches from the window's decor
 * view. A second unbind throws IllegalStateException, because the first one sets target to null.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class CurveHistory_ViewBinding implements Unbinder {
  private CurveHistory target;

  public CurveHistory_ViewBinding(CurveHistory target) {
    this(target, target.getWindow().getDecorView());
  }

  public CurveHistory_ViewBinding(CurveHistory target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or its view is not a TextView. These are the same
    // ids that onCreate and the button init methods look up on their own.
    target.m_title_view = Utils.findRequiredViewAsType(source, R.id.textView_curve_item, "field 'm_title_view'", TextView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_curve_back, "field 'm_back_button'", TextView.class);
    target.m_tv_pre = Utils.findRequiredViewAsType(source, R.id.textView_curve_item_pre, "field 'm_tv_pre'", TextView.class);
    target.m_tv_next = Utils.findRequiredViewAsType(source, R.id.textView_curve_item_next, "field 'm_tv_next'", TextView.class);
  }

  @Override
  public void unbind() {
    CurveHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_title_view = null;
    target.m_back_button = null;
    target.m_tv_pre = null;
    target.m_tv_next = null;
  }
}
