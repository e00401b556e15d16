/*
 * Butterknife-style binding that assigns HtmlActivity's back button by view id. unbind clears that
 * field and may run only once.
 */
package com.seltario.usbcamera;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HtmlActivity_ViewBinding implements Unbinder
{
  private HtmlActivity target;

  /**
   * The one-argument form searches the activity's whole window decor view.
   */
  public HtmlActivity_ViewBinding(HtmlActivity target) { this(target, target.getWindow().getDecorView()); }

  public HtmlActivity_ViewBinding(HtmlActivity target, View source)
  {
    this.target = target;

    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_html_back, "field 'm_back_button'", ImageButton.class);
  }

  public void unbind()
  {
    HtmlActivity target = this.target;
    // A second unbind finds a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_back_button = null;
  }
}
