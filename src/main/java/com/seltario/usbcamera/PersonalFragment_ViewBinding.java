/*
 * Assigns four PercentLinearLayout fields of PersonalFragment from a given root view and sets them
 * back to null in unbind. There is only the constructor that takes a source view, so the caller
 * must pass the fragment's inflated layout.
 */
package com.seltario.usbcamera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.view.PercentLinearLayout;

public class PersonalFragment_ViewBinding implements Unbinder {
    private PersonalFragment target;

    public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
        this.target = target;

        // Each lookup needs the id in source with type PercentLinearLayout; otherwise it throws
        // and the later fields stay unassigned.
        target.m_user_manage_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_user_manager_fragment, "field 'm_user_manage_layout'", PercentLinearLayout.class);
        target.m_about_us_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_about_us_fragment, "field 'm_about_us_layout'", PercentLinearLayout.class);
        target.m_blood_glucose_history_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_blood_glucose_history_fragment, "field 'm_blood_glucose_history_layout'", PercentLinearLayout.class);
        target.m_urine_glucose_detect_history_layout = Utils.findRequiredViewAsType(source, R.id.layout_personal_urine_glucose_history_fragment, "field 'm_urine_glucose_detect_history_layout'", PercentLinearLayout.class);
    }

    @Override
    public void unbind() {
        PersonalFragment target = this.target;
        // Target is cleared before the fields, so a repeated unbind throws instead of touching the
        // fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_user_manage_layout = null;
        target.m_about_us_layout = null;
        target.m_blood_glucose_history_layout = null;
        target.m_urine_glucose_detect_history_layout = null;
    }
}
