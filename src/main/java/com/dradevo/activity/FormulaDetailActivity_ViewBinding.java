/*
 * Fills FormulaDetailActivity's view fields from an inflated layout and clears them again, in
 * ButterKnife's generated-binding form; ButterKnife.bind(this) finds this class by its name. The
 * constructor looks up each field's view by id in source and assigns it to target. unbind sets
 * each of those fields back to null and then drops target, so the binding can be cleared only
 * once. Every @BindView field of the activity has one line in the constructor and one in unbind,
 * and a new field needs both.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.widget.dragLinearLayout.DragLinearLayout;

public class FormulaDetailActivity_ViewBinding<T extends FormulaDetailActivity> implements Unbinder {
	/**
	 * Holds the activity from construction until unbind. Null afterwards, which is how a repeated
	 * unbind is detected.
	 */
	protected T target;

	@UiThread
	public FormulaDetailActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'",
				ImageButton.class);
		target.right_tv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'right_tv'", TextView.class);
		target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
		target.tv_peifang_name = Utils.findRequiredViewAsType(source, R.id.tv_peifang_name, "field 'tv_peifang_name'",
				TextView.class);
		target.tv_peifang_biao = Utils.findRequiredViewAsType(source, R.id.tv_peifang_biao, "field 'tv_peifang_biao'",
				TextView.class);
		target.tv_zongjia_name = Utils.findRequiredViewAsType(source, R.id.tv_zongjia_name, "field 'tv_zongjia_name'",
				TextView.class);
		target.tv_zongjia_biao = Utils.findRequiredViewAsType(source, R.id.tv_zongjia_biao, "field 'tv_zongjia_biao'",
				TextView.class);
		target.tv_beizhu_lable = Utils.findRequiredViewAsType(source, R.id.tv_beizhu_lable, "field 'tv_beizhu_lable'",
				TextView.class);
		target.tv_beizhu_biao = Utils.findRequiredViewAsType(source, R.id.tv_beizhu_biao, "field 'tv_beizhu_biao'",
				TextView.class);
		target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
		target.tv_user_biao = Utils.findRequiredViewAsType(source, R.id.tv_user_biao, "field 'tv_user_biao'", TextView.class);
		target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tv_user'", TextView.class);
		target.tv_note = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tv_note'", TextView.class);
		target.tv_ganbili = Utils.findRequiredViewAsType(source, R.id.tv_ganbili, "field 'tv_ganbili'", TextView.class);
		target.tv_error_log = Utils.findRequiredViewAsType(source, R.id.tv_error_log, "field 'tv_error_log'",
				TextView.class);
		target.tv_peifang_name1 = Utils.findRequiredViewAsType(source, R.id.tv_peifang_name1, "field 'tv_peifang_name1'",
				TextView.class);
		target.tv_zongjia = Utils.findRequiredViewAsType(source, R.id.tv_zongjia, "field 'tv_zongjia'",
				TextView.class);
		target.tv_update_time_lable = Utils.findRequiredViewAsType(source, R.id.tv_update_time_lable,
				"field 'tv_update_time_lable'", TextView.class);
		target.tv_update_time_xing = Utils.findRequiredViewAsType(source, R.id.tv_update_time_xing,
				"field 'tv_update_time_xing'", TextView.class);
		target.tv_update_time = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'tv_update_time'",
				TextView.class);
		target.tv_updateer_lable = Utils.findRequiredViewAsType(source, R.id.tv_updateer_lable,
				"field 'tv_updateer_lable'", TextView.class);
		target.tv_updater_xing = Utils.findRequiredViewAsType(source, R.id.tv_updater_xing, "field 'tv_updater_xing'",
				TextView.class);
		target.tv_updateer = Utils.findRequiredViewAsType(source, R.id.tv_updateer, "field 'tv_updateer'",
				TextView.class);

		// The custom DragLinearLayout is cast like the standard widgets. The layout must use that
		// class for R.id.dl_content.
		target.dl_content = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'dl_content'",
				DragLinearLayout.class);
		target.btn_deletefodder = Utils.findRequiredViewAsType(source, R.id.btn_deletefodder, "field 'btn_deletefodder'",
				Button.class);
		target.tv_delete_hint = Utils.findRequiredViewAsType(source, R.id.tv_delete_hint, "field 'tv_delete_hint'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws IllegalStateException instead of silently nulling the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.imgbtn_left = null;
		target.right_tv = null;
		target.txt_title = null;
		target.tv_peifang_name = null;
		target.tv_peifang_biao = null;
		target.tv_zongjia_name = null;
		target.tv_zongjia_biao = null;
		target.tv_beizhu_lable = null;
		target.tv_beizhu_biao = null;
		target.tv_user_name = null;
		target.tv_user_biao = null;
		target.tv_user = null;
		target.tv_note = null;
		target.tv_ganbili = null;
		target.tv_error_log = null;
		target.tv_peifang_name1 = null;
		target.tv_zongjia = null;
		target.tv_update_time_lable = null;
		target.tv_update_time_xing = null;
		target.tv_update_time = null;
		target.tv_updateer_lable = null;
		target.tv_updater_xing = null;
		target.tv_updateer = null;


		target.dl_content = null;
		target.btn_deletefodder = null;
		target.tv_delete_hint = null;
		
		// Cleared last, after every field reset, which marks the binding as spent. @CallSuper
		// requires any subclass override to call this method.
		this.target = null;
	}
}
