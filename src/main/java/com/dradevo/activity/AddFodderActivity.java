/*
 * Shows the fodder catalogue as a checkable list, sorted and indexed by the first letter of each
 * name, and returns the checked fodders to whichever EventBus subscriber is listening. initLayout
 * binds the views, initData opens the loading dialog and wires listeners, and onResume starts the
 * CloudApi query while no adapter exists. The request callback filters out the ids passed in the
 * "selectedItem" extra, then sends a code to the handler: 0 shows the list, 1 shows an error
 * dialog, 2 shows the empty placeholder. The rows in displayList, the selectedFodders list and
 * selectedCount are shared between the list rows, the check handler and the submit button.
 */
package com.dradevo.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.protocol.GetFodderInfo;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.fodder.FodderLetterComparator;
import com.dradevo.widget.fodder.MyLetterView;
import com.privizo.utils.base.CNCharactersUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddFodderActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.list_fodderinfo)
    ListView listView;
    @BindView(R.id.select_text)
    TextView select_text;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.ll_no_foddermsg)
    LinearLayout tv_no_foddermsg;
    /**
     * Rows behind the list; replaced as a whole by a successful load, and the adapter is built
     * over this same list, so adapter positions index it directly.
     */
    private List<FodderModel> displayList;
    private Handler handler;
    @BindView(R.id.add_right_letter)
    MyLetterView myLetterView;//右侧选择字母
    /**
     * Created in initData and used by refreshList to order rows by sort letter before the adapter
     * is built.
     */
    private FodderLetterComparator sortComparator;
    @BindView(R.id.add_dialog)
    TextView addDialog;//中间弹出窗显示选择的字母
    FodderAdapter adapter;
    /**
     * True while the list is being dragged or flung; passed to the letter view on every scroll.
     */
    private boolean isScrolling = false;
    /**
     * Last parsed response; on success its fodder list is swapped for the filtered list.
     */
    GetFodderInfo fodderInfo = null;
    LoadingDialog loadingDialog;
    Context context;

    public AddFodderActivity() {
        displayList = new ArrayList<>();
        // Handles the three result codes sent through sendMessage; each case closes the loading
        // dialog.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        refreshList();
                        loadingDialog.cancel();
                        break;
                    // Server reported an error: the message text travels in msg.obj, and
                    // confirming the dialog closes this screen.
                    case 1:
                        loadingDialog.cancel();
                        AlertDialogCommon alertDialogCommon = new AlertDialogCommon.Builder(context)
                                .setIsShowCancelBtn(true)
                                .setContents(new String[]{(String) msg.obj})
                                .setSubmitClickListener(new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        finish();
                                    }
                                }).build();
                        alertDialogCommon.createAlertDialog();
                        break;
                    // Request failed outright: hide the list, show the placeholder and toast
                    // message I0019.
                    case 2:
                        loadingDialog.cancel();
                        tv_no_foddermsg.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        Toast.makeText(context, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Packs a result code and text into a Message for the handler.
     */
    private void sendMessage(int what, String obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private void setListeners() {
        imgbtnLeft.setOnClickListener(this);
        submit.setOnClickListener(this);
        // Touching a letter jumps to the first row with that letter; when no row has it, the
        // highlight falls back to the letter of the first visible row.
        myLetterView.setOnTouchingLetterChangedListener(new MyLetterView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                int position = adapter.getPositionForLetter(letter.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    myLetterView.setSelectedLetter(false, "", false);
                } else {
                    adapter.getItem(0);
                    FodderModel o = (FodderModel) adapter.getItem(listView.getFirstVisiblePosition());
                    myLetterView.setSelectedLetter(true, o.getSortLetters(), false);
                }
            }
        });
        // Keeps the side index highlighting the letter of the top visible row; the size check
        // skips this while the list is empty.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (displayList.size() > 0) {
                    FodderModel displayDrugs = displayList.get(firstVisibleItem);
                    myLetterView.setSelectedLetter(true, displayDrugs.getSortLetters(), isScrolling);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        addDialog.setVisibility(View.VISIBLE);
                        break;
                    case SCROLL_STATE_IDLE:
                        isScrolling = false;
                        addDialog.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * An empty result shows the placeholder; otherwise the rows are sorted, a fresh adapter is set
     * and the top row's letter is highlighted.
     */
    private void refreshList() {
        if (displayList.size() == 0) {
            tv_no_foddermsg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            myLetterView.setVisibility(View.VISIBLE);
            Collections.sort(displayList, sortComparator);
            adapter = new FodderAdapter(context, displayList, R.layout.item_addfodder);
            listView.setAdapter(adapter);
            FodderModel o = (FodderModel) adapter.getItem(listView.getFirstVisiblePosition());
            myLetterView.setSelectedLetter(true, o.getSortLetters(), false);
            addDialog.setVisibility(View.INVISIBLE);
            tv_no_foddermsg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private MyRequestCallBack<String> createRequestCallback() {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                // A return_sts of 0 marks success; any other value, or an unparsable body, takes
                // the error path below.
                fodderInfo = JsonUtils.fromJson(result, GetFodderInfo.class);
                if (fodderInfo != null && fodderInfo.getReturn_sts() == 0) {
                    List<FodderModel> tempList = new ArrayList<>();
                    // Ids the caller already holds; every fodder whose id matches one of them is
                    // left out, by comparing each fodder with each id.
                    List<String> selectedItem = getIntent().getStringArrayListExtra("selectedItem");
                    for (int i = 0; i < fodderInfo.getFodderList().size(); i++) {
                        boolean flag = false;
                        for (int j = 0; j < selectedItem.size(); j++) {
                            if (fodderInfo.getFodderList().get(i).fodderId.equals(selectedItem.get(j))) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            FodderModel fodderModel = new FodderModel();
                            fodderModel.fodderName = fodderInfo.getFodderList().get(i).fodderName;
                            fodderModel.fodderId = fodderInfo.getFodderList().get(i).fodderId;
                            fodderModel.fodderType = fodderInfo.getFodderList().get(i).fodderType;
                            fodderModel.fodderTypeName = fodderInfo.getFodderList().get(i).fodderTypeName;
                            fodderModel.dryMatterRatio = fodderInfo.getFodderList().get(i).dryMatterRatio;
                            fodderModel.fodderCode = fodderInfo.getFodderList().get(i).fodderCode;
                            fodderModel.unitPrice = fodderInfo.getFodderList().get(i).unitPrice;
                            // Only a single character in A–Z is kept as the sort letter; anything
                            // else, such as a digit head character, groups the row under "#".
                            String sortString = String.valueOf(CNCharactersUtils.convPinYinHeadChar(fodderInfo.getFodderList().get(i).fodderName));
                            if (sortString.matches("[A-Z]")) {
                                fodderModel.setSortLetters(sortString.toUpperCase());
                            } else {
                                fodderModel.setSortLetters("#");
                            }
                            tempList.add(fodderModel);
                        }
                    }
                    fodderInfo.setFodderList(tempList);
                    // The filtered list becomes the display list; code 0 then sorts and shows it.
                    displayList = fodderInfo.getFodderList();
                    sendMessage(0, "");
                } else {
                    // Uses the first server message when one exists, otherwise the stored message
                    // I0019.
                    ErrorString error = JsonUtils.fromJson(result, ErrorString.class);
                    if (error != null && error.getMessages() != null && error.getMessages().size() != 0) {
                        sendMessage(1, error.getMessages().get(0));
                    } else {
                        sendMessage(1, FarmDbManager.getMsgContent("I0019"));
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                sendMessage(2, "");
            }
        };

    }

    @Override
    protected void initLayout() {
        // Views must be bound before initData touches them; context is kept for dialogs and toasts
        // built later.
        setContentView(R.layout.activity_addfodder);
        ButterKnife.bind(this);
        context = this;
    }

    /**
     * Number of checked rows; drives the "已选" label and the submit button's selected state.
     */
    private int selectedCount = 0;

    /**
     * Called after a row's isCheck has been flipped: a check appends the fodder, an uncheck
     * removes entries with the same fodderId. For example, checking two rows gives count 2 and a
     * selected submit button; unchecking both gives 0 and deselects it.
     */
    public void onItemCheckChanged(FodderModel fodder) {
        if (fodder.isCheck) {
            selectedFodders.add(fodder);
            selectedCount += 1;
        } else {
            for (int i = 0; i < selectedFodders.size(); i++) {
                if (selectedFodders.get(i).fodderId.equals(fodder.fodderId)) {
                    selectedFodders.remove(i);
                }
            }
            selectedCount -= 1;
        }
        select_text.setText("已选：" + selectedCount + "种饲料");
        if (selectedCount > 0) {
            submit.setSelected(true);
        } else {
            submit.setSelected(false);
        }
    }

    List<FodderModel> selectedFodders = new ArrayList<>();

    @Override
    protected void initData() {
        // Stays open until the handler receives a result; the query itself starts in onResume.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        loadingDialog.show();
        txtTitle.setText("添加饲料");
        sortComparator = new FodderLetterComparator();
        // Lets the letter view show the touched letter in the centre overlay.
        myLetterView.setTextDialog(addDialog);
        setListeners();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                handleBackPress();
                handled = true;
            }
        }
        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * With checked rows, leaving needs confirmation through a dialog; with none, the screen closes
     * at once.
     */
    private void handleBackPress() {
        if (selectedCount > 0) {
            AlertDialogCommon dialogCommon = new AlertDialogCommon.Builder(context)
                    .setIsShowCancelBtn(true)
                    .setContents(new String[]{StringUtils.formatMessage(FarmDbManager.getMsgContent("W0035"), "还有未提交数据")})
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            finish();
                        }
                    })
                    .build();
            dialogCommon.createAlertDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                handleBackPress();
                break;
            case R.id.submit:
                // Acts only when the button is selected, that is after at least one check; it
                // sends just the entries still marked isCheck in a new GetFodderInfo posted on the
                // default EventBus, then closes the screen.
                if (submit.isSelected()) {
                    GetFodderInfo info = new GetFodderInfo();
                    List<FodderModel> fodders = new ArrayList<>();
                    for (int i = 0; i < selectedFodders.size(); i++) {
                        if (selectedFodders.get(i).isCheck) {
                            fodders.add(selectedFodders.get(i));
                        }
                    }
                    info.setFodderList(fodders);
                    EventBus.getDefault().post(info);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on resume until a list has been shown, so returning to the screen keeps the
        // rows and their check state.
        if (adapter == null) {
            CloudApi.queryFodderType("", createRequestCallback());
        }
    }

    /**
     * List adapter over displayList that draws each fodder row and looks up letter positions for
     * the side index.
     */
    class FodderAdapter extends CommonListAdapter {

        public FodderAdapter(Context context, List<FodderModel> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }

        /**
         * 根据首字母的Char ascii值获取其在列表中第一次出现的位置，不存在时返回-1
         */
        public int getPositionForLetter(int letter) {
            for (int i = 0; i < getCount(); i++) {
                FodderModel d = (FodderModel) mDatas.get(i);
                // The letter is uppercased and its first char compared with the requested code, so
                // rows tagged "#" match only '#'.
                String currentLetter = d.getSortLetters().toUpperCase();
                char previousChar = currentLetter.charAt(0);
                if (letter == previousChar) {
                    return i;// 存在
                }
            }
            return -1;
        }

        /**
         * Fills name, dry matter ratio in percent and unit price in 元/kg, showing "-" for an empty
         * value.
         */
        public void bindItem(ViewHolder helper, FodderModel item, int position) {
            View view = helper.getConvertView();
            ImageView checkImg = (ImageView) view.findViewById(R.id.fodder_check_img);
            View centerView = view.findViewById(R.id.fodder_viewcenter);
            View bottomView = view.findViewById(R.id.fodder_viewbottom);
            helper.setText(R.id.tv_foddername, item.fodderName);
            helper.setText(R.id.tv_fodderratio, CattleStringUtils.groupString(AddFodderActivity.this.getResources().getString(R.string.ratio), item.dryMatterRatio.isEmpty() ? "-" : item.dryMatterRatio) + "%");
            helper.setText(R.id.tv_fodderprice, CattleStringUtils.groupString(AddFodderActivity.this.getResources().getString(R.string.price), item.unitPrice.isEmpty() ? "-" : item.unitPrice) + "元/kg");
            checkImg.setSelected(item.isCheck);
            // The click toggles the image's selected state and copies it into the row in
            // displayList, which is the adapter's own list, so the check survives scrolling and
            // redraws.
            checkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    displayList.get(position).isCheck = v.isSelected();
                    onItemCheckChanged(displayList.get(position));
                }
            });
            // The last row shows the bottom divider instead of the centre one.
            if (position == displayList.size() - 1) {
                centerView.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            } else {
                centerView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
            }
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            // Every item in this adapter is a FodderModel, so the cast hands typed rows to
            // bindItem.
            bindItem(helper, (FodderModel) item, position);
        }
    }

}
