/*
 * Binds DetectHistory's list view and back button by id from a root view, and clears both fields
 * again on unbind, in the ButterKnife Unbinder style.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class DetectHistory_ViewBinding implements Unbinder {
  private DetectHistory target;

  public DetectHistory_ViewBinding(DetectHistory target) {
    // Without an explicit root, the views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DetectHistory_ViewBinding(DetectHistory target, View source) {
    this.target = target;

    target.m_hist_view = Utils.findRequiredViewAsType(source, R.id.listview_history, "field 'm_hist_view'", ListView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_history_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    DetectHistory target = this.target;
    // A second unbind call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_hist_view = null;
    target.m_back_button = null;
  }
}
