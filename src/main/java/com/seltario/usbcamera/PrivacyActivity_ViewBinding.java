/*
 * Assigns PrivacyActivity's back button from the decor view, or from a given view, and clears it
 * in unbind. A second unbind throws IllegalStateException.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PrivacyActivity_ViewBinding implements Unbinder {
    private PrivacyActivity target;

    public PrivacyActivity_ViewBinding(PrivacyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyActivity_ViewBinding(PrivacyActivity target, View source) {
        this.target = target;

        // Throws if imageButton_privacy_back is absent from source or is not an ImageButton.
        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_privacy_back, "field 'm_back_button'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PrivacyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_back_button = null;
    }
}
