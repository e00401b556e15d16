/*
 * Looks up the list view and back button of a HistoryBloodDetectActivity in a given root view and
 * assigns them to its fields; unbind sets those fields back to null. A missing view, or one of the
 * wrong type, makes the lookup throw.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class HistoryBloodDetectActivity_ViewBinding implements Unbinder {
  private HistoryBloodDetectActivity target;

  public HistoryBloodDetectActivity_ViewBinding(HistoryBloodDetectActivity target) {
    // Uses the window's decor view as root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public HistoryBloodDetectActivity_ViewBinding(HistoryBloodDetectActivity target, View source) {
    this.target = target;

    target.m_hist_view = Utils.findRequiredViewAsType(source, R.id.listview_blood_detect_history, "field 'm_hist_view'", ListView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_blood_detect_history_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    HistoryBloodDetectActivity target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_hist_view = null;
    target.m_back_button = null;
  }
}
