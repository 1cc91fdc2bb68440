/*
 * Lets the user enter a group name of up to 10 characters and save it. In update mode, started
 * with isUpdate and a collectionId, it renames that group. Otherwise it creates a new group from
 * the cattle list passed in the intent. The save button checks that the name is not empty.
 * Renaming then reports the change, shows a toast, posts a StringModel("edit", name) on EventBus
 * and finishes. Creating saves the cattle through the query gateway, then uploads a JSON list of
 * their ids and numbers and finishes. A touch-down anywhere while the keyboard is up hides the
 * keyboard.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selritro.inner.view.ClearEditTextNew;
import com.dradevo.R;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.CattleQueryGateway;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.event.StringModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.protocol.CattleInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CollectionNameSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData to the local gateway and used only when a new group is created, to store its
     * cattle.
     */
    CattleQueryGateway presenter;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.warning_tv)
    TextView warningTv;
    @BindView(R.id.collection_name_tv)
    ClearEditTextNew collectionNameTv;
    /**
     * Read from the intent only when not updating, so it stays null in update mode. The create
     * path iterates over it and so needs it to be non-null.
     */
    List<CattleQueryModel> cattleList;

    /**
     * These defaults apply when the intent has no extras: create mode, with an empty id and name.
     */
    boolean isUpdate = false;
    String collectionId = "";
    String collectionName = "";

    /**
     * A null token is ignored, so a call when no view has focus does nothing.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) CollectionNameSetActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Treats the keyboard as open when the bottom of the visible frame is above the bottom of the
     * decor view. Example: a 1920 px tall decor view with a visible bottom at 1200 gives a
     * difference of 720, so it returns true. Any nonzero difference counts as open.
     */
    private boolean isKeyboardVisible() {
        int heightDiff = getWindow().getDecorView().getHeight();
        //获取Activity的可视区域
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        heightDiff = heightDiff - r.bottom;
        if (heightDiff != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_collection_name_set, null);
        setContentView(view);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The mode chosen here decides both which extras are read and which branch the save button
        // takes.
        isUpdate = intent.getBooleanExtra("isUpdate", false);

        if (!isUpdate) {
            cattleList = (List<CattleQueryModel>) intent.getSerializableExtra("cattleQueryModelList");
        } else {
            collectionId = intent.getStringExtra("collectionId");
            collectionName = intent.getStringExtra("collectionName");
            // The name is filled in before the text watcher is added below, so this prefill does
            // not clear the warning and is not truncated.
            collectionNameTv.setText(collectionName);
            // Puts the cursor after the prefilled name so typing continues at the end.
            collectionNameTv.setSelection(collectionNameTv.length());
        }

        presenter = new LocalCattleQueryGateway();

        txtTitle.setText(getResources().getString(R.string.collection));
        // The right button is the save action, and it is routed into the default branch of
        // onClick.
        btnRight.setVisibility(View.VISIBLE);

        imgbtnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        collectionNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the current validation warning.
                warningTv.setText("");
                // A name longer than 10 characters is cut to its first 10, and the cursor moves to
                // the end. The setText call fires this watcher again, but the length is then 10,
                // so it stops there. Example: pasting 12 characters keeps the first 10.
                if (s.length() > 10) {
                    collectionNameTv.setText(s.toString().substring(0, 10));
                    collectionNameTv.setSelection(collectionNameTv.length());
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, so one tap hides the keyboard once and not on every move
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isKeyboardVisible() && v != null) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tap still reaches the view that was touched after
        // the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                finish();
                break;
            // Only the save button reaches this branch in this class, because it and the back
            // button are the only views given this listener.
            default:
                // A different tracking event is recorded for a rename and for a new group, before
                // validation runs.
                if (isUpdate) {
                    EventTracker.trackEvent("1106", "cxnc", null);
                } else {
                    EventTracker.trackEvent("0011", "cxnc", null);
                }

                // The check uses the raw length, so the empty-name warning (message E0120
                // formatted with the field label) appears only when nothing at all is typed, and
                // saving stops there.
                if (0 == collectionNameTv.length()) {
                    warningTv.setText(String.format(
                            FarmDbManager.getMsgContent("E0120"),
                            getResources().getString(R.string.collection_name)));
                    return;
                }

                //修改分群名称
                if (isUpdate && !TextUtils.isEmpty(collectionId)) {
                    // One timestamp is shared by the database update and the reported event, so
                    // both record the same time.
                    final long timestamp = System.currentTimeMillis();
                    FarmDbManager.updateCollectionName(timestamp, collectionId,
                            collectionNameTv.getText().toString().trim(), new Refreshable() {
                                @Override
                                public void refresh() {

                                }

                                @Override
                                public void setEnabledState(boolean finished) {
                                    CattleEventReporter.updateCollection(collectionNameTv.getText().toString().trim(),
                                            collectionId, timestamp);
                                    Toast.makeText(CollectionNameSetActivity.this,
                                            FarmDbManager.getMsgContent("I0020"),
                                            Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new StringModel("edit",
                                            collectionNameTv.getText().toString().trim()));
                                    finish();
                                }
                            });
                } else {//保存分群
                    //新建分群，并将选中的牛插入所创建的分群中
                    final long timestamp = System.currentTimeMillis();
                    // The new group is created first, and its id is needed to attach the cattle.
                    // The same timestamp goes into the cattle save and the upload.
                    final String newCollectionId = FarmDbManager.createCollection(timestamp,
                            collectionNameTv.getText().toString().trim());
                    // An empty id means the group was not created. In that case nothing else
                    // happens, and the screen stays open with no message.
                    if (!TextUtils.isEmpty(newCollectionId)) {
                        presenter.saveCollectionCattle(timestamp, newCollectionId, cattleList, new Refreshable() {
                            @Override
                            public void refresh() {

                            }

                            @Override
                            public void setEnabledState(boolean finished) {
                                List<CattleInfo> cattleInfoList = new ArrayList<>();
                                for (int i = 0; i < cattleList.size(); i++) {
                                    cattleInfoList.add(new CattleInfo(cattleList.get(i).cattle_id, cattleList.get(i).cattle_no));
                                }
                                CattleEventReporter.uploadCattleCollection(timestamp, newCollectionId,
                                        collectionNameTv.getText().toString().trim(),
                                        new Gson().toJson(cattleInfoList));

                                Toast.makeText(CollectionNameSetActivity.this, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the list taken from the intent once the screen is destroyed.
        cattleList = null;
    }
}
