/*
 * Acts as the view side of a data-binding screen whose list logic lives in ReCheckVM. onCreate
 * inflates the layout and hands the binding and this activity to the view model, which then calls
 * back through ReCheckView to show dialogs, update the footer count, open the house popup and
 * handle button clicks. The house popup reports its choice through onResult; the ids are stored
 * and the view model reloads. A return from any activity started here reloads with those same ids.
 * Back goes through finishLogic, which closes an open popup before it finishes the screen.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.modelView.ReCheckVM;
import com.dradevo.MVVM.view.ReCheckView;
import com.dradevo.R;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.databinding.ReCheckBinding;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReCheckActivity extends FragmentActivity implements ReCheckView, ListResultCallback {

    /**
     * Holds the list logic and calls back into this activity through ReCheckView.
     */
    private ReCheckVM viewModel;
    private ReCheckBinding binding;

    /**
     * Last house ids from the popup. It is null until the popup first reports, and it is passed as
     * is on every reload after a started activity returns.
     */
    private List<String> selectedIds;
    private LoadingDialog loadingDialog;

    private HouseSelectPopup contentPop;

    @Override
    public void onResult(String reuestTag, List<String> selectedHouseIds) {
        // Kept so that later reloads use the same house filter.
        selectedIds = selectedHouseIds;
        viewModel.refreshtDate(selectedHouseIds);
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showDialog() {
        // Relies on the dialog created in onCreate.
        loadingDialog.show();
    }

    @Override
    public RelativeLayout getTitleBar() {
        return (RelativeLayout) findViewById(R.id.title_bar);
    }

    @Override
    public void initSelectNumText(boolean left, int selectNum, int totalCount) {

        // Zero selected out of zero also counts as all selected.
        boolean isAllSelected = selectNum == totalCount;

        // Both footer buttons turn selected together. leftBtnClick and rightBtnClick act only on a
        // selected button, so nothing opens when no row is ticked.
        if (selectNum > 0) {
            binding.bottomContainer.leftBtn.setSelected(true);
            binding.bottomContainer.rightBtn.setSelected(true);
        } else {
            binding.bottomContainer.leftBtn.setSelected(false);
            binding.bottomContainer.rightBtn.setSelected(false);
        }
        String selectTotal = String.format(DradeVoApplication.getInstance().getResources().getString(R.string.select_num), "" + selectNum, "" + totalCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(selectTotal);
        builder.setSpan(new ForegroundColorSpan(DradeVoApplication.getInstance().getResources().getColor(R.color.color_light_black)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The count is located with indexOf, so its first appearance in the text turns blue, and
        // the larger size runs from one character before it to the end.
        int startColorIndex = selectTotal.indexOf("" + selectNum);
        builder.setSpan(new ForegroundColorSpan(DradeVoApplication.getInstance().getResources().getColor(R.color.color_nblue)), startColorIndex, startColorIndex + ("" + selectNum).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DradeVoApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px_28), false), startColorIndex - 1, selectTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(DradeVoApplication.getInstance().getResources().getColor(R.color.color_light_black)), startColorIndex + ("" + selectNum).length(), selectTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.bottomContainer.selectNoText.setText(builder);
        // The check-all state changes only when the caller passes left as true.
        if (left) {
            binding.bottomContainer.checkAllBtn.setSelected(isAllSelected);
        }
    }

    @Override
    public void finishLogic() {
        // Back first closes an open house popup; only a second back leaves the screen.
        if (contentPop != null && contentPop.isShowing()) {
            contentPop.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void itemClick(String CattleId) {
        Intent intent1 = new Intent(binding.getRoot().getContext(), CattleFileActivity.class);
        intent1.putExtra("cattleId", CattleId);
        intent1.putExtra("comefrom", "025");
        // Request code 0 leads back to onActivityResult, which reloads the list.
        startActivityForResult(intent1, 0);
    }

    @Override
    public void leftBtnClick(View clickView, List<CattleQueryModel> cattlesList) {
        if (clickView.isSelected()) {
            Intent intent = new Intent(ReCheckActivity.this, CollectionNameSetActivity.class);
            intent.putExtra("cattleQueryModelList", (Serializable) cattlesList);
            startActivity(intent);
        }
    }

    @Override
    public void rightBtnClick(View clickView, List<FiveParamModel> selectDates) {
        if (clickView.isSelected()) {
            Intent intentpass = new Intent(ReCheckActivity.this, BatchProcessActivityTemp.class);
            // setClass replaces the target given to the constructor, so EventNewActivity is the
            // one started.
            intentpass.setClass(getApplicationContext(), EventNewActivity.class);
            intentpass.putExtra("dates", (Serializable) selectDates);
            intentpass.putExtra("comefrom", "025");
            intentpass.putExtra("batchProcess", "1038");
            startActivityForResult(intentpass, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result, whatever code came back, using the last chosen house ids.
        viewModel.refreshtDate(selectedIds);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog exists before the view model is built, so the view model can ask this view to
        // show it.
        loadingDialog = new LoadingDialog(ReCheckActivity.this, 0, false, false);
        binding = DataBindingUtil.setContentView(ReCheckActivity.this, R.layout.activity_the_recheck);
        viewModel = new ReCheckVM(binding, this);
    }

    @Override
    public HouseSelectPopup getShowContentPop(List<FiveParamModel> houseLocationList) {
        // Created once, with an empty list and this activity as its result callback. Later calls
        // only pass the new house list to the same popup.
        if (contentPop == null) {
            contentPop = new HouseSelectPopup(this, new ArrayList<>(), this);
            contentPop.setTabIndex(0);
        }
        contentPop.joinWithSpaces(houseLocationList);
        return contentPop;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so finishLogic decides between closing the popup and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishLogic();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
