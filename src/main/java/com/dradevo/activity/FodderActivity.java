/*
 * Shows the farm's fodder list, reloaded from CloudApi on every resume, sorted by pinyin initial
 * with a side letter index and filterable by fodder type through a popup. onResume shows the
 * loading dialog and starts the query. The callback stores the response in allFodders and posts a
 * message to the handler, which switches between the empty and list layouts and calls
 * filterFodders to rebuild displayFodders and a new adapter. The caption in tv_allfodder is shared
 * state: the handler reads it back so a reload keeps the current type filter. Touches, the back
 * key and the back button all dismiss an open filter popup before doing anything else.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.callback.ListLoadCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.protocol.GetFodderInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.FodderPopup;
import com.dradevo.widget.fodder.FodderLetterComparator;
import com.dradevo.widget.fodder.MyLetterView;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.CNCharactersUtils;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows open FodderInfoActivity and the header's right text opens FodderEnterInfoActivity, each
 * only when the network is connected.
 */
public class FodderActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.list_fodder)
    ListView list_fodder;
    @BindView(R.id.right_letter)
    MyLetterView right_letter;
    @BindView(R.id.tv_allfodder)
    TextView tv_allfodder;
    @BindView(R.id.view_fodderline)
    View view_fodderline;
    @BindView(R.id.no_fodderrecord)
    LinearLayout no_fodderrecord;
    @BindView(R.id.have_date)
    LinearLayout have_date;
    /**
     * Letter overlay; initData hands it to right_letter, and the scroll listener shows it only
     * while the list is moving.
     */
    @BindView(R.id.dialog)
    TextView dialog;///letter的标记

    FodderAdapter fodderAdapter;
    GetFodderInfo fodderInfo = null;
    Context activityContext;
    private FodderLetterComparator pinyinComparator;//排序

    /**
     * Holds the server's list unchanged; every rebuild of displayFodders starts from it.
     */
    private List<FodderModel> allFodders = new ArrayList<FodderModel>();//所有的饲料类型
    /**
     * Holds copies carrying sort letters, and is the list the adapter is built on, so list
     * positions index straight into it.
     */
    private List<FodderModel> displayFodders = new ArrayList<FodderModel>();//经过筛选之后的饲料分类
    String errorMessage = "";
    LoadingDialog loadingDialog;
    /**
     * what 0 means data arrived (obj is "" or a type code from the popup), 1 means the request
     * failed or returned nothing usable, and 2 carries a server error text; every case cancels
     * loadingDialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://更新数据
                    if (allFodders.size() == 0) {
                        no_fodderrecord.setVisibility(View.VISIBLE);
                        tv_allfodder.setVisibility(View.GONE);
                        have_date.setVisibility(View.GONE);


                    } else {
                        no_fodderrecord.setVisibility(View.GONE);
                        tv_allfodder.setVisibility(View.VISIBLE);
                        have_date.setVisibility(View.VISIBLE);
                        {
                            // A reload posts "", so when a specific type is on screen its caption
                            // is mapped back to a code with getCodeId to keep the filter. Example:
                            // the header shows a type's caption, onSuccess posts "", and the list
                            // is filtered by that caption's code. Otherwise obj is used as is, and
                            // "" or the all_fodder text means no filter.
                            if (!tv_allfodder.getText().toString().equals(getResources().getString(R.string.all_fodder)) && "".equals((String) msg.obj)) {
                                filterFodders(FarmDbManager.getCodeId("FODDER_TYPE", tv_allfodder.getText().toString()));
                            } else {
                                //筛选
                                filterFodders((String) msg.obj);
                            }


                        }


                    }
                    loadingDialog.cancel();
                    break;
                case 1:
                    loadingDialog.cancel();
                    no_fodderrecord.setVisibility(View.VISIBLE);
                    tv_allfodder.setVisibility(View.GONE);
                    have_date.setVisibility(View.GONE);
                    Toast.makeText(activityContext, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    loadingDialog.cancel();
                    // Confirming the error dialog closes the screen.
                    new AlertDialogCommon.Builder(activityContext).setIsShowCancelBtn(true).setContents(new String[]{(String) msg.obj}).setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            finish();
                        }
                    }).build().createAlertDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Passed to setSelectedLetter from onScroll; true from the start of a touch scroll or fling
     * until the list goes idle.
     */
    private boolean isScrolling = false;

    /**
     * Callback results travel through handler; built with no Looper argument, it is bound to the
     * thread that created the activity, so the view updates run on the UI thread.
     */
    private void sendHandlerMessage(int what, String str) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    /**
     * Clears displayFodders and refills it with copies of the fodders whose fodderType equals the
     * code, or with every fodder when the code is empty or equals the all_fodder text. It then
     * sorts the list, installs a new adapter and syncs the letter index.
     */
    private void filterFodders(String fodderType) {
        displayFodders.clear();
        if (!fodderType.isEmpty()
                && (fodderType.isEmpty() || !getResources().getString(
                R.string.all_fodder).equals(fodderType))) {

            List<FodderModel> fodders = new ArrayList<FodderModel>();
            for (int i = 0; i < allFodders.size(); i++) {
                if (allFodders.get(i).fodderType.equals(fodderType)) {
                    fodders.add(allFodders.get(i));
                }
            }
            for (int j = 0; j < fodders.size(); j++) {
                FodderModel item = new FodderModel();
                item.fodderName = fodders.get(j).fodderName;
                item.fodderId = fodders.get(j).fodderId;
                item.fodderType = fodders.get(j).fodderType;
                item.fodderTypeName = fodders.get(j).fodderTypeName;
                item.dryMatterRatio = fodders.get(j).dryMatterRatio;
                item.fodderCode = fodders.get(j).fodderCode;
                String pinyin1 = String.valueOf(CNCharactersUtils.convPinYinHeadChar(fodders.get(j).fodderName));// 取拼音首字母
                String sortString1 = pinyin1;
                // Only a single uppercase A–Z character matches; anything else, lowercase
                // included, sorts under "#".
                if (sortString1.matches("[A-Z]")) {
                    item.setSortLetters(sortString1.toUpperCase());
                } else {
                    item.setSortLetters("#");
                }
                displayFodders.add(item);
            }

        } else {
            fillDisplayList();

        }
        // On an empty result the previous adapter stays set, but have_date is hidden, so only the
        // empty view shows.
        if (displayFodders.size() == 0) {
            no_fodderrecord.setVisibility(View.VISIBLE);
            have_date.setVisibility(View.GONE);
        } else {
            right_letter.setVisibility(View.VISIBLE);
            no_fodderrecord.setVisibility(View.GONE);
            have_date.setVisibility(View.VISIBLE);
            // 根据a-z进行排序源数据
            Collections.sort(displayFodders, pinyinComparator);
            // A new adapter is built on every call; it wraps the same displayFodders object that
            // is cleared and refilled in place.
            fodderAdapter = new FodderAdapter(FodderActivity.this,
                    displayFodders, R.layout.item_fodder);
            list_fodder.setAdapter(fodderAdapter);
            fodderAdapter.notifyDataSetChanged();
            // Highlights the index letter of the row now at the top and hides the overlay, so no
            // stale letter remains after a rebuild.
            FodderModel currentItem = (FodderModel) fodderAdapter.getItem(list_fodder.getFirstVisiblePosition());
            right_letter.setSelectedLetter(true, currentItem.getSortLetters(), true);
            dialog.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        imgbtnLeft.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        tv_allfodder.setOnClickListener(this);
        // A letter touch jumps to the first row with that sort letter; if no row has it, the
        // highlight goes back to the letter of the current top row.
        right_letter.setOnTouchingLetterChangedListener(new MyLetterView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = fodderAdapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    list_fodder.setSelection(position);
                    right_letter.setSelectedLetter(false, "", false);
                } else {//列表中没有该字母
                    fodderAdapter.getItem(0);
                    FodderModel currentItem = (FodderModel) fodderAdapter.getItem(list_fodder.getFirstVisiblePosition());
                    right_letter.setSelectedLetter(true, currentItem.getSortLetters(), false);
                }
            }
        });
        // position indexes displayFodders directly, which works because the list has no header
        // rows; the detail screen gets the fodderId and comFrom "details".
        list_fodder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.trackEvent("2079", "cxnc", null);
                dialog.setVisibility(View.INVISIBLE);
                if (DeviceUtils.isNetworkConnected()) {
                    Intent intent = new Intent(activityContext, FodderInfoActivity.class);
                    intent.putExtra("fodderId", displayFodders.get(position).fodderId);
                    intent.putExtra("comFrom", "details");     //变更标示位
                    startActivity(intent);
                } else {
                    // Without a network connection, a message from FarmDbManager is shown in a
                    // dialog instead.
                    DialogHelper.showContentDialog(FodderActivity.this.activityContext, new String[]{FarmDbManager
                            .getMsgContent("I0056")});
                }
            }
        });
        list_fodder.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Guards the empty list; firstVisibleItem is used as an index into displayFodders.
                if (displayFodders.size() > 0) {
                    FodderModel currentItem = displayFodders.get(firstVisibleItem);
                    right_letter.setSelectedLetter(true, currentItem.getSortLetters(), isScrolling);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The overlay shows during touch scrolling and flinging and is hidden again once
                // the list is idle.
                switch (scrollState) {
                    //当不滚动时
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        dialog.setVisibility(View.INVISIBLE);
                        break;
                    //正在滚动
                    case OnScrollListener.SCROLL_STATE_FLING:
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        dialog.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Appends a copy of every fodder with its sort letter; it does not clear the list, so callers
     * must do that first, as filterFodders does.
     */
    private void fillDisplayList() {
        for (int i = 0; i < allFodders.size(); i++) {
            FodderModel item = new FodderModel();
            item.fodderName = allFodders.get(i).fodderName;
            item.fodderId = allFodders.get(i).fodderId;
            item.fodderType = allFodders.get(i).fodderType;
            item.fodderTypeName = allFodders.get(i).fodderTypeName;
            item.dryMatterRatio = allFodders.get(i).dryMatterRatio;
            item.fodderCode = allFodders.get(i).fodderCode;
            String pinyin1 = String.valueOf(CNCharactersUtils.convPinYinHeadChar(allFodders.get(i).fodderName));
            String sortString1 = pinyin1;
            if (sortString1.matches("[A-Z]")) {
                item.setSortLetters(sortString1.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
            displayFodders.add(item);
        }
    }

    /**
     * Builds the query callback; the start and progress hooks do nothing, and every outcome is
     * passed on to the handler.
     */
    private MyRequestCallBack<String> createRequestCallback() {
        MyRequestCallBack<String> requestCallBack = new MyRequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                // Only a parsed response with return_sts 0 counts as success. Anything else is
                // read as an error, and its first message is shown, or the failure state if none.
                fodderInfo = JsonUtils.fromJson(result, GetFodderInfo.class);
                if (fodderInfo != null && fodderInfo.getReturn_sts() == 0) {
                    // 设置数据
                    allFodders.clear();
                    // allFodders now refers to the response's list; clearing the old list first
                    // does not touch displayFodders, which holds copies.
                    allFodders = fodderInfo.getFodderList();
                    sendHandlerMessage(0, "");
                } else {
                    // A response that is not a success is parsed again as an error body.
                    ErrorString error = JsonUtils.fromJson(result, ErrorString.class);
                    if (error == null || error.getMessages() == null || error.getMessages().isEmpty()) {
                        sendHandlerMessage(1, "");
                        return;
                    }
                    errorMessage = error.getMessages().get(0);
                    sendHandlerMessage(2, errorMessage);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures show the same empty state and message as an unusable
                // response.
                sendHandlerMessage(1, "");
            }
        };
        return requestCallBack;
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_fodder);
        ButterKnife.bind(this);
        activityContext = FodderActivity.this;
    }

    FodderPopup filterPopup;

    /**
     * Shows only the all entry, labelled with all_fodder, and the breed grid, hiding the other
     * sections. It opens the popup from view_fodderline, then marks tv_allfodder selected while
     * the popup is showing.
     */
    public void configurePopup(FodderPopup popup) {
        popup.setAllEventsVisibility(View.VISIBLE);
        popup.setAllEventsText(getResources().getString(R.string.all_fodder));
        popup.setBreedVisibility(View.GONE);
        popup.setHealthVisibility(View.GONE);
        popup.setCattleManageVisibility(View.GONE);
        popup.setBreedGridVisibility(View.VISIBLE);
        popup.setHealthGridVisibility(View.GONE);
        popup.setCattleGridVisibility(View.GONE);

        popup.dispatchClick(view_fodderline);
        popup.show();
        refreshAllFodderState();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // onResume and the handler call show and cancel on this dialog, and filterFodders uses
        // pinyinComparator, so both must be created before data arrives.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        pinyinComparator = new FodderLetterComparator();
        rightTv.setVisibility(View.VISIBLE);
        tv_allfodder.setSelected(false);
        txtTitle.setText(getResources().getString(R.string.fodder_manage));
        rightTv.setText(getResources().getString(R.string.new_add));
        right_letter.setTextDialog(dialog);
        setListeners();
    }


    /**
     * Keeps the selected look of tv_allfodder in step with whether the filter popup is open.
     */
    public void refreshAllFodderState() {
        if (filterPopup != null && filterPopup.isShowing()) {
            tv_allfodder.setSelected(true);
        } else {
            tv_allfodder.setSelected(false);
        }
    }

    /**
     * Only the first press of back is consumed and sent to handleBack; repeats and other keys go
     * through the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Intercept the back key
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Handle the back key
            handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * On a press, an open popup is dismissed and false is returned without calling super, so the
     * touch that closes the popup is not passed on to any view. With no popup open, the touch is
     * dispatched normally. Both branches of the bounds check currently act the same way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                getCurrentFocus();
                int[] location = new int[2];
                rightTv.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                int left = location[0];
                int top = location[1];
                // Compares the touch with rightTv's bounds in window coordinates, taken from
                // getLocationInWindow and its measured size.
                if (event.getX() > left && event.getX() < left + rightTv.getMeasuredWidth() && event.getY() < top + rightTv.getMeasuredHeight() && event.getY() > top) {
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup.dismiss();
                        refreshAllFodderState();
                        return false;
                    } else {
                        return super.dispatchTouchEvent(event);
                    }
                } else {
                    if (filterPopup != null && filterPopup.isShowing()) {
                        filterPopup.dismiss();
                        refreshAllFodderState();
                        return false;
                    } else {
                        return super.dispatchTouchEvent(event);
                    }
                }

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 处理返回按钮
     */
    private void handleBack() {
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            refreshAllFodderState();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.imgbtn_left:
                handleBack();
                break;
            case R.id.tv_allfodder:
                // Builds two parallel lists from the FODDER_TYPE mappings, so the code and the
                // caption at the same index describe one type; the current header text tells the
                // popup what is selected.
                Map<String, List<String>> filterMap = new HashMap<>();
                List<NumMappingModel> mappingModels = FarmDbManager.listNumMappings("FODDER_TYPE");
                List<String> captionId = new ArrayList<>();
                List<String> caption = new ArrayList<>();
                for (int i = 0; i < mappingModels.size(); i++) {
                    caption.add(mappingModels.get(i).codeCaption);
                    captionId.add(mappingModels.get(i).codeId);
                }
                filterMap.put("captionCode", captionId);
                filterMap.put("caption", caption);
                filterPopup = new FodderPopup(this, filterMap, null, null, "fodder", tv_allfodder.getText().toString());
                configurePopup(filterPopup);
                // The popup reports its choice through showError, either the all_fodder text or a
                // type code; onRefreshed only syncs the header's selected look.
                filterPopup.setSelectionListener(new ListLoadCallback() {
                    @Override
                    public void onRefreshed(List<String> conditionCodeList, List<String> fromActivityList, List<String> codeCaptionList, boolean needReload) {
                        refreshAllFodderState();
                    }

                    @Override
                    public void onLoaded(List<String> conditionCodeList, List<String> fromActivityList, List<String> codeCaptionList, boolean mIsNeedRefresh) {
                    }

                    @Override
                    public void showError(String error) {
                        // Example: picking the type with code c shows
                        // getCodeCaption("FODDER_TYPE", c) and posts c, so only that type is
                        // listed. Picking all shows all_fodder and posts that text, which
                        // filterFodders reads as no filter.
                        tv_allfodder.setText(error.equals(getResources().getString(R.string.all_fodder)) ? error : FarmDbManager.getCodeCaption("FODDER_TYPE", error));
                        filterPopup.dismiss();
                        refreshAllFodderState();
                        sendHandlerMessage(0, error);
                    }
                });
                break;
            case R.id.right_tv:// 新增
                EventTracker.trackEvent("2078", "cxnc", null);
                if (DeviceUtils.isNetworkConnected()) {
                    // Adding requires both a network connection and the "067" operate-table
                    // permission for the logged-in farm and user; otherwise a toast or dialog
                    // explains the refusal.
                    boolean hasPower = PowerDao.hasPower(LoginSession.getFarmId(activityContext), LoginSession.getUserId(activityContext), "067", PowerDao.OPERATE_TABLE);
                    if (hasPower) {
                        Intent intent = new Intent(activityContext, FodderEnterInfoActivity.class);
                        intent.putExtra("comFrom", "add");
                        startActivity(intent);
                    } else {
                        Toast.makeText(activityContext, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DialogHelper.showContentDialog(FodderActivity.this.activityContext, new String[]{FarmDbManager
                            .getMsgContent("I0056")});
                }
                break;
        }
    }

    /**
     * Binds FodderModel rows and finds where each index letter's block starts, reading rows from
     * the inherited mDatas.
     */
    class FodderAdapter extends CommonListAdapter {

        public FodderAdapter(Context context,
                             List<FodderModel> fodderModels, int resId) {
            super(context, fodderModels, resId);
        }

        /**
         * Returns the first index whose sort letter, upper-cased, equals p, or -1 if none does.
         * Example: with sort letters A, A, C, a call with 'C' returns 2 and one with 'B' returns
         * -1.
         */
        public int getPositionForLetter(int p) {
            for (int i = 0; i < getCount(); i++) {
                FodderModel model = (FodderModel) mDatas.get(i);
                String str = model.getSortLetters();
                char first = str.toUpperCase().charAt(0);
                if (p == first) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The last row shows the view_last divider instead of view_center. Each detail line falls
         * back to "-" when its value is empty, and the ratio gets a "%" suffix.
         */
        public void bindView(ViewHolder holder, FodderModel item, int position) {
            View convertView = holder.getConvertView();
            View view_lastline = convertView.findViewById(R.id.view_last);
            View view_midline = convertView.findViewById(R.id.view_center);
            if (position == mDatas.size() - 1) {
                view_lastline.setVisibility(View.VISIBLE);
                view_midline.setVisibility(View.GONE);
            } else {
                view_lastline.setVisibility(View.GONE);
                view_midline.setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_fodder_name, item.fodderName);
            holder.setText(R.id.tv_fodder_classify, !TextUtils.isEmpty(item.fodderTypeName) ? CattleStringUtils.groupString(getResources().getString(R.string.fodder_classify), item.fodderTypeName) : CattleStringUtils.groupString(getResources().getString(R.string.fodder_classify), "-"));
            holder.setText(R.id.tv_ratio, !TextUtils.isEmpty(item.dryMatterRatio) ? CattleStringUtils.groupString(getResources().getString(R.string.ratio), item.dryMatterRatio + "%") : CattleStringUtils.groupString(getResources().getString(R.string.ratio), "-"));
            holder.setText(R.id.tv_fodder_num, !TextUtils.isEmpty(item.fodderCode) ? CattleStringUtils.groupString(getResources().getString(R.string.fodder_num), item.fodderCode) : CattleStringUtils.groupString(getResources().getString(R.string.fodder_num), "-"));
        }

        /**
         * Adapter hook; casts the row object and hands it to bindView.
         */
        @Override
        public void convert(ViewHolder holder, Object t, int position) {
            FodderModel item = (FodderModel) t;
            bindView(holder, item, position);


        }

    }

    /**
     * Cancels the loading dialog so it does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingDialog.cancel();
    }

    /**
     * Each resume, including a return from the add or detail screen, shows the loading dialog and
     * queries again, so the list is rebuilt from fresh data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.show();
        CloudApi.queryFodderType("", createRequestCallback());
    }
}
