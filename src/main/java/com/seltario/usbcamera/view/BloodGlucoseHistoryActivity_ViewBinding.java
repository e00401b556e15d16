/*
 * Binds the history screen's list view and back button into the activity's fields. It finds them
 * under a given root view, or under the window's decor view when only the activity is passed.
 * unbind clears both fields and the stored target, so calling it a second time throws
 * IllegalStateException.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class BloodGlucoseHistoryActivity_ViewBinding implements Unbinder {
  private BloodGlucoseHistoryActivity target;

  public BloodGlucoseHistoryActivity_ViewBinding(BloodGlucoseHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodGlucoseHistoryActivity_ViewBinding(BloodGlucoseHistoryActivity target, View source) {
    this.target = target;

    target.m_hist_view = Utils.findRequiredViewAsType(source, R.id.listview_blood_glucose_history, "field 'm_hist_view'", ListView.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_blood_glucose_history_back, "field 'm_back_button'", ImageButton.class);
  }

  @Override
  public void unbind() {
    BloodGlucoseHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_hist_view = null;
    target.m_back_button = null;
  }
}
