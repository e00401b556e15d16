/*
 * Binds VideoPlayer's exit button field to the view with id button_video_player_exit and nulls it
 * on unbind. The one-argument form searches the activity's decor view, and a second unbind throws
 * IllegalStateException.
 */
package com.seltario.usbcamera.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class VideoPlayer_ViewBinding implements Unbinder {
    private VideoPlayer target;

    @UiThread
    public VideoPlayer_ViewBinding(VideoPlayer target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayer_ViewBinding(VideoPlayer target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a Button, naming m_exit_button in the message.
        target.m_exit_button = Utils.findRequiredViewAsType(source, R.id.button_video_player_exit, "field 'm_exit_button'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoPlayer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_exit_button = null;
    }
}
