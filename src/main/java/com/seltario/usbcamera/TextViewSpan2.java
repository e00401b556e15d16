/*
 * The same clickable span as TextViewSpan1, blue and not underlined, opening PrivacyActivity from
 * the clicked widget's context. It lacks the View.OnClickListener interface, so it works only
 * inside spanned text.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewSpan2 extends ClickableSpan {
    private Context mContext;

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#2185cc"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        mContext = widget.getContext();
        Intent intent = new Intent(mContext, PrivacyActivity.class);
        mContext.startActivity(intent);
    }
}
