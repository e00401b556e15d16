/*
 * A clickable text span, drawn in a fixed blue without underline, that opens PrivacyActivity from
 * the clicked view's context. It also implements View.OnClickListener, so the same onClick can be
 * attached directly to a view.
 */
package com.seltario.usbcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewSpan1 extends ClickableSpan implements View.OnClickListener {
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
