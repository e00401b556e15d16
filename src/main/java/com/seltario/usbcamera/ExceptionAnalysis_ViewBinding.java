/*
 * Fills ExceptionAnalysis's back and finish button fields from imageButton_exception_back and
 * button_exception_finish through ButterKnife's Utils.findRequiredViewAsType, which fails if a
 * view is absent or of another type. unbind nulls both fields along with the target.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExceptionAnalysis_ViewBinding implements Unbinder {
  private ExceptionAnalysis target;

  /**
   * With no explicit root, views are searched for in the activity window's decor view.
   */
  public ExceptionAnalysis_ViewBinding(ExceptionAnalysis target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExceptionAnalysis_ViewBinding(ExceptionAnalysis target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_exception_back, "field 'm_back_button'", ImageButton.class);
    target.m_finish_button = Utils.findRequiredViewAsType(source, R.id.button_exception_finish, "field 'm_finish_button'", Button.class);
  }

  @Override
  public void unbind() {
    ExceptionAnalysis target = this.target;
    // target is cleared before the fields, so any repeated unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_finish_button = null;
  }
}
