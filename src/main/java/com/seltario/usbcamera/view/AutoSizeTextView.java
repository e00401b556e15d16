package com.seltario.usbcamera.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView; as an AppCompatTextView it takes AppCompat's autoSize attributes from the layout.
 */
public class AutoSizeTextView extends AppCompatTextView {

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
