/*
 * Binds the activity's five view fields by resource id: the constructor looks each one up in a
 * root view and assigns it to the target. findRequiredViewAsType fails if a view is missing or has
 * the wrong type. unbind nulls the same fields and drops the target, so it can run only once.
 */
package com.seltario.usbcamera.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltario.usbcamera.R;

public class UserManageActivity_ViewBinding implements Unbinder {
  private UserManageActivity target;

  @UiThread
  public UserManageActivity_ViewBinding(UserManageActivity target) {
    // The window's decor view is used as the root, so the lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserManageActivity_ViewBinding(UserManageActivity target, View source) {
    this.target = target;

    target.m_list_view = Utils.findRequiredViewAsType(source, R.id.listview_user_manage, "field 'm_list_view'", ListView.class);
    target.m_user_manage_setting_button = Utils.findRequiredViewAsType(source, R.id.button_user_manage_setting, "field 'm_user_manage_setting_button'", Button.class);
    target.m_user_manage_logout_button = Utils.findRequiredViewAsType(source, R.id.button_user_manage_logout, "field 'm_user_manage_logout_button'", Button.class);
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_user_manage_back, "field 'm_back_button'", ImageButton.class);
    target.m_add_button = Utils.findRequiredViewAsType(source, R.id.imageButton_user_manage_add, "field 'm_add_button'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserManageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind call hits the
    // IllegalStateException above.
    this.target = null;

    target.m_list_view = null;
    target.m_user_manage_setting_button = null;
    target.m_user_manage_logout_button = null;
    target.m_back_button = null;
    target.m_add_button = null;
  }
}
