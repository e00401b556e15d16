/*
 * Fills the back button, agreement text and privacy text fields of AboutUs by id from the given
 * view, throwing at bind time if a view is missing or of the wrong type, and nulls those three
 * fields on unbind. The update text field is not bound here.
 */
package com.seltario.usbcamera.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class AboutUs_ViewBinding implements Unbinder {
  private AboutUs target;

  public AboutUs_ViewBinding(AboutUs target) {
    // The one-argument form searches the window's decor view, so it finds the views only after the
    // activity's content has been set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutUs_ViewBinding(AboutUs target, View source) {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_about_us_back, "field 'm_back_button'", ImageButton.class);
    target.m_agreement_textview = Utils.findRequiredViewAsType(source, R.id.textview_about_us_agreenment, "field 'm_agreement_textview'", TextView.class);
    target.m_privacy_textview = Utils.findRequiredViewAsType(source, R.id.textview_about_us_privacy, "field 'm_privacy_textview'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutUs target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
    target.m_agreement_textview = null;
    target.m_privacy_textview = null;
  }
}
