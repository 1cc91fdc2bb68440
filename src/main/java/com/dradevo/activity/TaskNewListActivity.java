/*
 * Shows a task list whose data work lives in TaskListVM: the view model loads and tracks
 * selection, and calls back through the TaskListView methods here to show dialogs, update the
 * selection line and handle item and bottom-button clicks. The ids last chosen in the popup are
 * kept in cattleIds, so results from opened screens can re-query the same set. taskFlag, read from
 * the "taskFlg" extra, picks the "comefrom" code sent to the record and event screens.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.modelView.TaskListVM;
import com.dradevo.MVVM.view.TaskListView;
import com.dradevo.R;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.databinding.TaskListBinding;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskNewListActivity extends BaseActivity implements TaskListView, ListResultCallback {

    /**
     * "1039", "1040" and "1041" each map to a fixed code in itemClick and rightBtnClick; any other
     * value sends empty codes.
     */
    private String taskFlag;
    /**
     * Created lazily and then reused, so finishLogic can tell whether it is open.
     */
    private HouseSelectPopup popup;
    private TaskListBinding binding;
    private LoadingDialog loadingDialog;
    private TaskListVM viewModel;
    /**
     * Null until the first popup result, and passed to the view model as it is.
     */
    private List<String> cattleIds;

    @Override
    protected void initLayout() {
        // The dialog and binding are created before the view model, which receives the binding and
        // taskFlag.
        loadingDialog = new LoadingDialog(this, 0, false, false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_task_new_list);
        taskFlag = getIntent().getStringExtra("taskFlg");
        viewModel = new TaskListVM(binding, this, taskFlag);
    }

    @Override
    public void onResult(String tag, List<String> items) {
        this.cattleIds = items;
        viewModel.saveTopTalkingData();
        viewModel.refreshtDate(items);
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Skips a dialog that was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finishLogic() {
        if (popup != null && popup.isShowing()) {
            popup.confirmSelection();
        } else {
            finish();
        }
    }

    @Override
    public HouseSelectPopup getShowContentPop(List<FiveParamModel> list) {
        if (popup == null) {
            popup = new HouseSelectPopup(this, new ArrayList<>(), this);
            popup.setTabIndex(0);
        }
        popup.joinWithSpaces(list);
        return popup;
    }

    @Override
    public RelativeLayout getTitleBar() {
        return (RelativeLayout) findViewById(R.id.title_bar);
    }

    @Override
    public void initSelectNumText(boolean refreshCheckAll, int selectNum, int totalNum) {
        boolean isEqual;
        if (selectNum == totalNum) {
            isEqual = true;
        } else {
            isEqual = false;
        }

        if (selectNum > 0) {
            binding.bottomContainer.leftBtn.setSelected(true);
            binding.bottomContainer.rightBtn.setSelected(true);
        } else {
            binding.bottomContainer.leftBtn.setSelected(false);
            binding.bottomContainer.rightBtn.setSelected(false);
        }

        String tips = String.format(DradeVoApplication.getAppContext().getResources().
                getString(R.string.select_num), selectNum + "", totalNum + "");
        SpannableStringBuilder style = new SpannableStringBuilder(tips);

        style.setSpan(new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources()
                        .getColor(R.color.color_light_black)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The count is found at its first occurrence in the formatted text, and for selectNum 12
        // two characters from that index turn blue. The size span starts one character before the
        // count and runs to the end.
        int start = tips.indexOf(selectNum + "");
        style.setSpan(new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources()
                        .getColor(R.color.color_nblue)),
                start, start + (selectNum + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new AbsoluteSizeSpan(DradeVoApplication.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.px_28), false), start - 1, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources()
                        .getColor(R.color.color_light_black)),
                start + (selectNum + "").length(), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.bottomContainer.selectNoText.setText(style);

        // only touch the check-all state when the caller asks for it
        if (refreshCheckAll) {
            binding.bottomContainer.checkAllBtn.setSelected(isEqual);
        }
    }

    @Override
    public void itemClick(String cattleId) {
        // Uses the same "comefrom" mapping as rightBtnClick, with request code 0 so the record
        // screen's result comes back to onActivityResult.
        Intent intent = new Intent(binding.getRoot().getContext(), CattleFileActivity.class);
        intent.putExtra("cattleId", cattleId);

        switch (taskFlag) {
            case "1039":
                intent.putExtra("comefrom", "022");
                break;
            case "1040":
                intent.putExtra("comefrom", "027");
                break;
            case "1041":
                intent.putExtra("comefrom", "003");
                break;
            default:
                intent.putExtra("comefrom","");
                break;
        }

        startActivityForResult(intent, 0);
    }

    @Override
    public void leftBtnClick(View leftText, List<CattleQueryModel> dates) {
        viewModel.saveBottomLeftTalkingData();
        // Tracking is recorded on every click, but the collection screen opens only when the
        // button is selected.
        if (leftText.isSelected()) {
            Intent intent = new Intent(this, CollectionNameSetActivity.class);
            intent.putExtra("cattleQueryModelList", (Serializable) dates);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 reloads with the last ids. Result 3 re-fetches one record and updates its row,
        // or deletes the row when the record is no longer returned.
        if (resultCode == 2) {
            viewModel.refreshtDate(cattleIds);
        } else if (resultCode == 3) {
            String cattleId = data.getStringExtra("cattleId");
            TenParamModel cattle = viewModel.getSingleItem(cattleIds, cattleId);
            if (cattle != null) {
                viewModel.refreshItem(cattle);
            } else {
                viewModel.deleteItem(cattleId);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through finishLogic and is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishLogic();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void rightBtnClick(View rightText, List<FiveParamModel> dates) {
        viewModel.saveBottomRightTalkingData();
        // Known flags also send "batchProcessSync" and a matching "fromOperation"; every launch
        // carries "batchProcess" and the selected rows as "dates".
        if (rightText.isSelected()) {
            Intent intent = new Intent(this, EventNewActivity.class);

            switch (taskFlag) {
                case "1039":
                    intent.putExtra("batchProcessSync", "1044");
                    intent.putExtra("comefrom", "022");
                    intent.putExtra("fromOperation", "022");
                    break;
                case "1040":
                    intent.putExtra("batchProcessSync", "1044");
                    intent.putExtra("comefrom", "027");
                    intent.putExtra("fromOperation", "027");
                    break;
                case "1041":
                    intent.putExtra("batchProcessSync", "1044");
                    intent.putExtra("comefrom", "003");
                    intent.putExtra("fromOperation", "003");
                    break;
                default:
                    intent.putExtra("comefrom","");
                    intent.putExtra("fromOperation", "");
                    break;
            }

            intent.putExtra("batchProcess", "1038");
            intent.putExtra("dates", (Serializable) dates);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void initData() {
    }
}
