/*
 * Copies views from an inflated layout into the view fields of a RecordSearchActivity and later
 * clears them again. The constructor looks up each field's view by id and type, so one instance
 * serves one target from construction until unbind. Calling unbind empties every field and then
 * drops the target, so it works once and a second call throws.
 */
package com.dradevo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradevo.R;
import com.dradevo.external.pinnedlistview.PinnedHeaderListView;

public class RecordSearchActivity_ViewBinding<T extends RecordSearchActivity> implements Unbinder {
    /**
     * Holds the activity from construction until unbind, which sets it to null; that null is what
     * marks the bindings as already released.
     */
    protected T target;

    @UiThread
    public RecordSearchActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has a
        // different type, and the quoted field name goes into that error message. So a layout
        // without any one of these ids fails here, before the activity runs.
        target.tvAllevent = Utils.findRequiredViewAsType(source, R.id.tv_allevent, "field 'tvAllevent'", TextView.class);
        target.imgbtn_left = Utils.findRequiredViewAsType(source, R.id.imgbtn_left, "field 'imgbtn_left'", ImageButton.class);
        target.rlAllevent = Utils.findRequiredViewAsType(source, R.id.rl_allevent, "field 'rlAllevent'", RelativeLayout.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.rlDate = Utils.findRequiredViewAsType(source, R.id.rl_date, "field 'rlDate'", RelativeLayout.class);
        target.tvMorecontent = Utils.findRequiredViewAsType(source, R.id.tv_morecontent, "field 'tvMorecontent'", TextView.class);
        target.rlMorecontent = Utils.findRequiredViewAsType(source, R.id.rl_morecontent, "field 'rlMorecontent'", RelativeLayout.class);
        target.llTitleClassify = Utils.findRequiredViewAsType(source, R.id.ll_title_classify, "field 'llTitleClassify'", LinearLayout.class);
        target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", ImageView.class);
        target.rlNorecord = Utils.findRequiredViewAsType(source, R.id.rl_norecord, "field 'rlNorecord'", RelativeLayout.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.tv_line = Utils.findRequiredViewAsType(source, R.id.tv_line, "field 'tv_line'", TextView.class);
        target.iv_event = Utils.findRequiredViewAsType(source, R.id.iv_event, "field 'iv_event'", ImageView.class);
        target.iv_date = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'iv_date'", ImageView.class);
        target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        // The record list is bound as the PinnedHeaderListView class itself, so the layout element
        // must be that class or a subclass of it.
        target.lv_record = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'lv_record'", PinnedHeaderListView.class);
        target.refresh_content = Utils.findRequiredViewAsType(source, R.id.refresh_content, "field 'refresh_content'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind, or one after the target is gone, fails loudly here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field releases the activity's hold on the view tree so the views can be
        // collected while the activity object stays alive.
        target.tvAllevent = null;
        target.imgbtn_left = null;
        target.rlAllevent = null;
        target.tvDate = null;
        target.rlDate = null;
        target.tvMorecontent = null;
        target.rlMorecontent = null;
        target.llTitleClassify = null;
        target.noRecord = null;
        target.rlNorecord = null;
        target.txtTitle = null;
        target.tv_line = null;
        target.iv_event = null;
        target.iv_date = null;
        target.iv_more = null;
        target.rl = null;
        target.lv_record = null;
        target.refresh_content = null;

        // Cleared last, after the fields, so the guard above only trips once every field has been
        // released.
        this.target = null;
    }
}
