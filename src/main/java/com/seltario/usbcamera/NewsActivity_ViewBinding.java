/*
 * Assigns NewsActivity's back button and two tab views from a view hierarchy, and clears them
 * again in unbind. The one-argument constructor uses the activity's decor view as that hierarchy.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    public NewsActivity_ViewBinding(NewsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NewsActivity_ViewBinding(NewsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing from source or the
        // view has another type.
        target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_news_back, "field 'm_back_button'", ImageButton.class);
        target.m_news_top_tv = Utils.findRequiredViewAsType(source, R.id.textview_news_top, "field 'm_news_top_tv'", TextView.class);
        target.m_news_newest_tv = Utils.findRequiredViewAsType(source, R.id.textview_news_newest, "field 'm_news_newest_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        NewsActivity target = this.target;
        // unbind can succeed only once; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_back_button = null;
        target.m_news_top_tv = null;
        target.m_news_newest_tv = null;
    }
}
