/*
 * Binds six view fields of PersonalActivity to views found by id in a source view, and clears them
 * again on unbind. The one-argument constructor passes the activity window's decor view as the
 * source, so the lookups search the whole window. Unbind must be called at most once, because a
 * second call throws.
 */
package com.seltario.usbcamera.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class PersonalActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared, which is what the check in
     * unbind tests.
     */
    private PersonalActivity target;

    @UiThread
    public PersonalActivity_ViewBinding(PersonalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalActivity_ViewBinding(PersonalActivity target, View source) {
        this.target = target;

        // Each lookup is required: findRequiredViewAsType throws if the id is absent or the view
        // is not of the given class, and names the field from the description string in the
        // message.
        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_personal_back, "field 'm_back_button'", ImageButton.class);
        target.m_user_manage_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_user_manager, "field 'm_user_manage_layout'", PercentLinearLayout.class);
        target.m_about_us_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_about_us, "field 'm_about_us_layout'", PercentLinearLayout.class);
        target.m_logout_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_logout, "field 'm_logout_layout'", PercentLinearLayout.class);
        target.m_blood_glucose_history_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_blood_glucose_history, "field 'm_blood_glucose_history_layout'", PercentLinearLayout.class);
        target.m_urine_glucose_detect_history_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_urine_glucose_history, "field 'm_urine_glucose_detect_history_layout'", PercentLinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is nulled before the views are cleared, so
        // a later call sees null and throws IllegalStateException.
        PersonalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_back_button = null;
        target.m_user_manage_layout = null;
        target.m_about_us_layout = null;
        target.m_logout_layout = null;
        target.m_blood_glucose_history_layout = null;
        target.m_urine_glucose_detect_history_layout = null;
    }
}
