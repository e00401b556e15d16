/*
 * Binds the eleven views of the AddFoodList screen into its fields by looking each one up by
 * resource id under a root view, and clears them again on unbind. The activity's content must
 * already be set when this is constructed, because every lookup is required and fails if its view
 * is absent.
 */
package com.seltario.usbcamera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddFoodList_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a repeated unbind
   * is detected.
   */
  private AddFoodList target;

  @UiThread
  public AddFoodList_ViewBinding(AddFoodList target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFoodList_ViewBinding(AddFoodList target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the quoted field, when the id is
    // missing or the view is not of the given class. A layout change therefore fails here at bind
    // time rather than later.
    target.m_back_button = Utils.findRequiredViewAsType(source, R.id.imageButton_add_food_list_back, "field 'm_back_button'", ImageButton.class);
    target.m_search_button = Utils.findRequiredViewAsType(source, R.id.button_add_food_list_search, "field 'm_search_button'", Button.class);
    target.m_shucai_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_shucai, "field 'm_shucai_textview'", TextView.class);
    target.m_wugu_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_wugu, "field 'm_wugu_textview'", TextView.class);
    target.m_roudan_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_roudan, "field 'm_roudan_textview'", TextView.class);
    target.m_zhushi_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_zhushi, "field 'm_zhushi_textview'", TextView.class);
    target.m_xiancai_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_xiancai, "field 'm_xiancai_textview'", TextView.class);
    target.m_dounai_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_dounai, "field 'm_dounai_textview'", TextView.class);
    target.m_shuiguo_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_shuiguo, "field 'm_shuiguo_textview'", TextView.class);
    target.m_jianguo_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_jianguo, "field 'm_jianguo_textview'", TextView.class);
    target.m_finish_textview = Utils.findRequiredViewAsType(source, R.id.textview_add_food_list_finish, "field 'm_finish_textview'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFoodList target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are nulled, so an unbind that fails partway still
    // counts as done.
    this.target = null;

    // Nulling every field releases the views so they can be collected while the activity object
    // lives on.
    target.m_back_button = null;
    target.m_search_button = null;
    target.m_shucai_textview = null;
    target.m_wugu_textview = null;
    target.m_roudan_textview = null;
    target.m_zhushi_textview = null;
    target.m_xiancai_textview = null;
    target.m_dounai_textview = null;
    target.m_shuiguo_textview = null;
    target.m_jianguo_textview = null;
    target.m_finish_textview = null;
  }
}
