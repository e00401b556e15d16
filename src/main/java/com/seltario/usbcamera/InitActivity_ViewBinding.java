/*
 * Binds InitActivity's nine @BindView fields to their views. The constructor looks up each id
 * under a root view, which is the window's decor view by default, and casts it to the field's
 * type. unbind sets those fields back to null and may run only once per binding.
 */
package com.seltario.usbcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.view.PercentLinearLayout;

public class InitActivity_ViewBinding implements Unbinder {
  private InitActivity target;

  @UiThread
  public InitActivity_ViewBinding(InitActivity target) {
    // Searching from the decor view lets any view in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InitActivity_ViewBinding(InitActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or has
    // the wrong type, so a layout change shows up at binding time.
    target.m_personal_imageview = Utils.findRequiredViewAsType(source, R.id.imageview_init_personal_home, "field 'm_personal_imageview'", ImageView.class);
    target.m_personal_layout = Utils.findRequiredViewAsType(source, R.id.layout_init_personal, "field 'm_personal_layout'", PercentLinearLayout.class);
    target.m_course_imageview = Utils.findRequiredViewAsType(source, R.id.imageview_init_course, "field 'm_course_imageview'", ImageView.class);
    target.m_course_layout = Utils.findRequiredViewAsType(source, R.id.layout_init_course, "field 'm_course_layout'", PercentLinearLayout.class);
    target.m_home_imageview = Utils.findRequiredViewAsType(source, R.id.imageview_init_home, "field 'm_home_imageview'", ImageView.class);
    target.m_home_layout = Utils.findRequiredViewAsType(source, R.id.layout_init_home, "field 'm_home_layout'", PercentLinearLayout.class);
    target.m_add_imageview = Utils.findRequiredViewAsType(source, R.id.imageview_init_add, "field 'm_add_imageview'", ImageView.class);
    target.m_shipin_imageview = Utils.findRequiredViewAsType(source, R.id.imageview_init_shipin, "field 'm_shipin_imageview'", ImageView.class);
    target.m_shipin_layout = Utils.findRequiredViewAsType(source, R.id.layout_init_shipin, "field 'm_shipin_layout'", PercentLinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InitActivity target = this.target;
    // A second call throws because target is cleared on the first; setting the fields to null
    // drops the activity's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_personal_imageview = null;
    target.m_personal_layout = null;
    target.m_course_imageview = null;
    target.m_course_layout = null;
    target.m_home_imageview = null;
    target.m_home_layout = null;
    target.m_add_imageview = null;
    target.m_shipin_imageview = null;
    target.m_shipin_layout = null;
  }
}
