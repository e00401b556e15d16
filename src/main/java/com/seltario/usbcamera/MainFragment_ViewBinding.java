/*
 * Binds nine views of MainFragment's layout to its fields: eight ImageButtons and one TextView,
 * each found by resource ID under the given source view. Utils.findRequiredViewAsType fails when a
 * view is absent or has the wrong type, and the quoted field description names the field in that
 * error. The fields must not be private, because they are assigned from this class. unbind sets
 * every bound field back to null and clears target, so the fragment holds no view references
 * afterwards. A second unbind throws instead of running again.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    /**
     * source should be the fragment's inflated root view, since all nine IDs are searched beneath
     * it.
     */
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;

        target.m_know_sugar_button = Utils.findRequiredViewAsType(source, R.id.button_know_fragment_sugar, "field 'm_know_sugar_button'", ImageButton.class);
        target.m_tongti_button = Utils.findRequiredViewAsType(source, R.id.button_tongti, "field 'm_tongti_button'", ImageButton.class);
        target.m_tuijian_button = Utils.findRequiredViewAsType(source, R.id.button_tuijian, "field 'm_tuijian_button'", ImageButton.class);
        target.m_calc_button = Utils.findRequiredViewAsType(source, R.id.button_fragment_calc, "field 'm_calc_button'", ImageButton.class);
        target.m_sugar_change_image_button = Utils.findRequiredViewAsType(source, R.id.button_sugar_fragment_change, "field 'm_sugar_change_image_button'", ImageButton.class);
        target.m_change_user_textview1 = Utils.findRequiredViewAsType(source, R.id.textView_fragment_main_user1, "field 'm_change_user_textview1'", TextView.class);
        target.m_horizontal_image_button2 = Utils.findRequiredViewAsType(source, R.id.button_fragment_horizontal_scroll_image2, "field 'm_horizontal_image_button2'", ImageButton.class);
        target.m_horizontal_image_button3 = Utils.findRequiredViewAsType(source, R.id.button_fragment_horizontal_scroll_image3, "field 'm_horizontal_image_button3'", ImageButton.class);
        target.m_horizontal_image_button4 = Utils.findRequiredViewAsType(source, R.id.button_fragment_horizontal_scroll_image4, "field 'm_horizontal_image_button4'", ImageButton.class);
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        // target is null only after an earlier unbind, so a repeated call fails here before
        // touching the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_know_sugar_button = null;
        target.m_tongti_button = null;
        target.m_tuijian_button = null;
        target.m_calc_button = null;
        target.m_sugar_change_image_button = null;
        target.m_change_user_textview1 = null;
        target.m_horizontal_image_button2 = null;
        target.m_horizontal_image_button3 = null;
        target.m_horizontal_image_button4 = null;
    }
}
