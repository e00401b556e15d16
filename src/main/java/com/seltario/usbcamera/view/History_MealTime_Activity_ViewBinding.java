/*
 * Binds the history screen's ListView and back ImageButton by view id onto the target activity's
 * fields, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view. findRequiredViewAsType fails if a view is absent or of the wrong type.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class History_MealTime_Activity_ViewBinding implements Unbinder {
    private History_MealTime_Activity target;

    public History_MealTime_Activity_ViewBinding(History_MealTime_Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public History_MealTime_Activity_ViewBinding(History_MealTime_Activity target, View source) {
        this.target = target;

        target.m_hist_view = Utils.findRequiredViewAsType(source, R.id.listview_meal_time_history, "field 'm_hist_view'", ListView.class);
        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_meal_time_history_back, "field 'm_back_button'", ImageButton.class);
    }

    @Override
    public void unbind() {
        History_MealTime_Activity target = this.target;
        // unbind works once: target is nulled before the fields are cleared, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_hist_view = null;
        target.m_back_button = null;
    }
}
