/*
 * Binds and clears the view fields of FormulaAddActivity for ButterKnife. The constructor looks up
 * each id in the source view, checks that the view is of the given class and stores it in the
 * matching field of the target. unbind sets every one of those fields, and then the stored target,
 * back to null. Because every lookup is required, binding has to happen after the layout with all
 * these ids is set. The bound types include the ClearEditTextNew and DragLinearLayout widgets, so
 * the layout must use those classes for the matching ids.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selritro.inner.view.ClearEditTextNew;
import com.dradevo.R;
import com.dradevo.widget.dragLinearLayout.DragLinearLayout;

public class FormulaAddActivity_ViewBinding<T extends FormulaAddActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards; unbind uses this to refuse a
   * second call.
   */
  protected T target;

  @UiThread
  public FormulaAddActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup passes a field description that names this field in the error raised when the id
    // is missing or the view has the wrong class.
    target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
    target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.tv_peifang_name = Utils.findRequiredViewAsType(source, R.id.tv_peifang_name, "field 'tv_peifang_name'", TextView.class);
    target.tv_peifang_biao = Utils.findRequiredViewAsType(source, R.id.tv_peifang_biao, "field 'tv_peifang_biao'", TextView.class);
    target.tv_zongjia_name = Utils.findRequiredViewAsType(source, R.id.tv_zongjia_name, "field 'tv_zongjia_name'", TextView.class);
    target.tv_zongjia_biao = Utils.findRequiredViewAsType(source, R.id.tv_zongjia_biao, "field 'tv_zongjia_biao'", TextView.class);
    target.tv_beizhu_lable = Utils.findRequiredViewAsType(source, R.id.tv_beizhu_lable, "field 'tv_beizhu_lable'", TextView.class);
    target.tv_beizhu_biao = Utils.findRequiredViewAsType(source, R.id.tv_beizhu_biao, "field 'tv_beizhu_biao'", TextView.class);
    target.tv_user_lable = Utils.findRequiredViewAsType(source, R.id.tv_user_lable, "field 'tv_user_lable'", TextView.class);
    target.tv_user_biao = Utils.findRequiredViewAsType(source, R.id.tv_user_biao, "field 'tv_user_biao'", TextView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
    target.tv_all_price = Utils.findRequiredViewAsType(source, R.id.tv_all_price, "field 'tv_all_price'", TextView.class);
    target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
    target.tv_use_huizong = Utils.findRequiredViewAsType(source, R.id.tv_use_huizong, "field 'tv_use_huizong'", TextView.class);
    target.tv_ganbili = Utils.findRequiredViewAsType(source, R.id.tv_ganbili, "field 'tv_ganbili'", TextView.class);
    target.tv_error_log = Utils.findRequiredViewAsType(source, R.id.tv_error_log, "field 'tv_error_log'", TextView.class);
    // et_water_content is bound as a plain EditText, unlike the two name and price inputs below.
    target.et_water_content = Utils.findRequiredViewAsType(source, R.id.et_water_content, "field 'et_water_content'", EditText.class);
    target.ll_et = Utils.findRequiredViewAsType(source, R.id.ll_et, "field 'll_et'", LinearLayout.class);
    // et_peifang_name and et_zongjia must be ClearEditTextNew views in the layout; a plain
    // EditText with these ids fails the type check.
    target.et_peifang_name = Utils.findRequiredViewAsType(source, R.id.et_peifang_name, "field 'et_peifang_name'", ClearEditTextNew.class);
    target.et_zongjia = Utils.findRequiredViewAsType(source, R.id.et_zongjia, "field 'et_zongjia'", ClearEditTextNew.class);
    // dl_content must be a DragLinearLayout, the container this screen uses for its draggable
    // content rows.
    target.dl_content = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'dl_content'", DragLinearLayout.class);
    // btn_add_more is the last required lookup; any failure above stops binding before this field
    // is set.
    target.btn_add_more = Utils.findRequiredViewAsType(source, R.id.btn_add_more, "field 'btn_add_more'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice on the same binding throws, so callers must release each binding once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared in the same order they were bound, one for each lookup in the
    // constructor.
    target.imgbtn_left = null;
    target.right_tv = null;
    target.txt_title = null;
    target.tv_peifang_name = null;
    target.tv_peifang_biao = null;
    target.tv_zongjia_name = null;
    target.tv_zongjia_biao = null;
    target.tv_beizhu_lable = null;
    target.tv_beizhu_biao = null;
    target.tv_user_lable = null;
    target.tv_user_biao = null;
    target.tv_user = null;
    target.tv_all_price = null;
    target.tv_note = null;
    target.tv_use_huizong = null;
    target.tv_ganbili = null;
    target.tv_error_log = null;
    target.et_water_content = null;
    target.ll_et = null;
    target.et_peifang_name = null;
    target.et_zongjia = null;
    target.dl_content = null;
    target.btn_add_more = null;

    // Cleared after every field, so a later unbind call hits the guard above.
    this.target = null;
  }
}
