/*
 * Binds the back ImageButton of KejiaoActivity to its m_back_button field. The one-argument
 * constructor searches the window's decor view. unbind clears the field and throws if it is called
 * again.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class KejiaoActivity_ViewBinding implements Unbinder {
    private KejiaoActivity target;

    public KejiaoActivity_ViewBinding(KejiaoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public KejiaoActivity_ViewBinding(KejiaoActivity target, View source) {
        this.target = target;

        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_kejiao_back, "field 'm_back_button'", ImageButton.class);
    }

    @Override
    public void unbind() {
        KejiaoActivity target = this.target;
        // A second unbind finds target already null and fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_back_button = null;
    }
}
