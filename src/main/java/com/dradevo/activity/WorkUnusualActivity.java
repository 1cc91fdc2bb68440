/*
 * Hosts a data-bound screen whose UnusualRenJianVM drives the list, while the activity answers the
 * ReCheckView and ListResultCallback calls made by that view model and by a HouseSelectPopup. A
 * choice made in the popup is kept in cattleIds and handed to the view model to reload. Row clicks
 * and the left and right button callbacks open other activities. Their results come back through
 * onActivityResult, which shows the loading dialog and asks the view model to reload with the same
 * cattleIds. onCreate must run first, because every callback uses the loadingDialog, binding or
 * viewModel it creates.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradevo.MVVM.modelView.UnusualRenJianVM;
import com.dradevo.MVVM.view.ReCheckView;
import com.dradevo.R;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.databinding.WorkUnusualBinding;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 异常工作 */
public class WorkUnusualActivity extends FragmentActivity implements ReCheckView,ListResultCallback{

    private HouseSelectPopup contentPop;
    private LoadingDialog loadingDialog;
    /**
     * Last selection from the popup. It is null until onResult has run, and it is passed as the
     * first argument to both reload calls in onActivityResult.
     */
    private List<String> cattleIds;

    WorkUnusualBinding binding;
    UnusualRenJianVM viewModel;


    @Override
    public void onResult(String title, List<String> houses) {
        cattleIds = houses;
        viewModel.refreshtDate(houses);
    }

    @Override
    public void dismissDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void finishLogic() {
        // The back key closes an open popup first, so a second press is needed to leave the
        // screen.
        if (contentPop != null && contentPop.isShowing()) {
            contentPop.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public HouseSelectPopup getShowContentPop(List<FiveParamModel> barnList) {
        // The popup is built once and kept, with this activity as its result callback so its
        // choices arrive in onResult; later calls only refill it with the given barns.
        if (contentPop == null) {
            contentPop = new HouseSelectPopup(this, new ArrayList<>(), this);
            contentPop.setTabIndex(0);
        }
        contentPop.joinWithSpaces(barnList);
        return contentPop;
    }

    @Override
    public RelativeLayout getTitleBar() {
        return (RelativeLayout) findViewById(R.id.title_bar);
    }

    @Override
    public void initSelectNumText(boolean visiable, int sexInt, int countInt) {

    }

    @Override
    public void itemClick(String cattleId) {
        Intent intent = new Intent(binding.getRoot().getContext(), CattleFileActivity.class);
        intent.putExtra("cattleId", cattleId);
        intent.putExtra("comefrom", "004");
        // Request code 0 is shared with rightBtnClick, so onActivityResult tells the two results
        // apart only by result code.
        startActivityForResult(intent, 0);
    }

    @Override
    public void leftBtnClick(View v, List<CattleQueryModel> models) {
        // Acts only when the button is in the selected state. The Serializable cast requires the
        // list passed in to be a Serializable implementation, otherwise it throws
        // ClassCastException.
        if (v.isSelected()) {
            final Intent intent = new Intent(this, CollectionNameSetActivity.class);
            intent.putExtra("cattleQueryModelList", (Serializable) models);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is shown before branching. The cancelled branch dismisses it itself, while
        // the other two leave it open for the reload they start.
        loadingDialog.show();
        if (resultCode == 2) {
            List<FiveParamModel> dates = (List<FiveParamModel>) data.getSerializableExtra("dates");
            viewModel.getBatchResultData(cattleIds,dates);
        } else if (resultCode != RESULT_CANCELED) {
            List<FiveParamModel> dates = new ArrayList<>();
            // A single cattle id is wrapped in a one-element list, with empty strings for the
            // first two fields, so the same list-based reload can be used.
            dates.add(new FiveParamModel("", "", data.getStringExtra("cattleId")));
            viewModel.getCattleFileResultData(cattleIds, dates);

        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this, 0, false, false);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_workunusual);
        // loadingDialog and binding both exist before the view model is built with this activity
        // as its view.
        viewModel = new UnusualRenJianVM(binding, this);
    }

    @Override
    public void rightBtnClick(View v, List<FiveParamModel> models) {
        if (v.isSelected()) {
            Intent intent = new Intent(this, BatchProcessActivityTemp.class);
            // setClass replaces the component set by the constructor, so EventNewActivity is the
            // activity that starts.
            intent.setClass(getApplicationContext(),
                    EventNewActivity.class);
            intent.putExtra("dates", (Serializable) models);
            intent.putExtra("comefrom", "004");
            intent.putExtra("batchProcess", "1038");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void showDialog() {
        loadingDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the back key, so finishLogic alone decides between closing
            // the popup and finishing.
            case KeyEvent.KEYCODE_BACK:
                finishLogic();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
