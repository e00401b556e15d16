package com.seltario.usbcamera;

import android.content.Context;
import android.widget.MediaController;

/**
 * MediaController whose hide() shows it again, so the playback controls stay on screen.
 */
public class MyMediaController extends MediaController {
    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void hide() {
        // keep the controls visible instead of hiding them
        super.show();
    }
}
