/*
 * View model for the milk record list: it pages records through AllMilkModelImpl and receives
 * results on the LoadCallback methods, which post their UI work through runOnUiThread and so
 * require context to be an AllMilkRecrodActivity. The constructor requests the first page at once.
 * pageNo counts pages received, currList mirrors every loaded record so deletion can collect ids
 * from it, and the select-all image is kept in step with each item's isClicked flag through
 * allChecked and oneClickDispose.
 */
package com.dradevo.MVVM.modelView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.MVVM.been.MilkSumRecordBeen;
import com.dradevo.MVVM.model.AllMilkModelImpl;
import com.dradevo.MVVM.view.DisposeView;
import com.dradevo.activity.AllMilkRecrodActivity;
import com.dradevo.adapter.MilkRecordAdapter;
import com.dradevo.callback.LoadCallback;
import com.dradevo.databinding.AllMilkRecordBinding;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MilkVM implements LoadCallback<MilkSumRecordBeen> {

    Context context;
    AllMilkRecordBinding binding;
    MilkRecordAdapter mAdapter;
    AllMilkModelImpl allMilkModel;
    List<MilkSumRecordBeen> currList = new ArrayList<>();
    int pageNo = 0;
    int pageSize = 20;
    public DisposeView callBack ;
    /**
     * Holds this object so the anonymous dialog listener below can pass it as the delete callback.
     */
    LoadCallback<MilkSumRecordBeen> listener;

    public MilkVM(Context context, DisposeView callBack, MilkRecordAdapter mAdapter, AllMilkRecordBinding binding) {
        this.context = context;
        this.callBack = callBack;
        this.mAdapter = mAdapter;
        this.binding = binding;
        allMilkModel = new AllMilkModelImpl();

        listener = this;
        // The first page is requested before the binding receives this view model.
        getAllMilkData(pageNo, pageSize);

        binding.setMilkVM(this);
    }

    public void allChecked( View view){
        // Sets the select-all image to the opposite of the tapped view's state, then the model
        // applies it to the adapter items and updates the selection count text.
        binding.checkAllImage.setSelected(!view.isSelected());
        allMilkModel.setChecked(binding, mAdapter);
        allMilkModel.initSelectNumText(context, mAdapter, binding);
    }

    public void deleteMilkRecord(View view) {
        // The event is tracked before any check; the delete button acts only while selected, and
        // offline shows message I0056 instead.
        EventTracker.trackEvent("2101", "cxnc", null);
        if ( !view.isSelected() ){
            return;
        }

        if ( !DeviceUtils.isNetworkConnected() ){
            DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
            return;
        }

        new AlertDialogCommon.Builder(context).setContents(new String[]{FarmDbManager.getMsgContent("W0022")}).setIsShowCancelBtn(true).setSubmitClickListener(new DialogSubmitClickListener() {
            @Override
            public void submitButtonClickListener() {
                // Resets paging because deleteDatas returns the list from offset "0"; the ids are
                // gathered from currList and the request runs only when at least one exists.
                pageNo = 0;
                if (allMilkModel.getRecordIds(currList).size() != 0) {
                    callBack.showDialog();
                    allMilkModel.deleteDatas(String.valueOf(pageNo), String.valueOf(pageSize), allMilkModel.getRecordIds(currList), listener);
                }
            }
        }).build().createAlertDialog();
    }

    /**
     * jumpIndex is the offset and pageNumber the page size, both sent as strings; the constructor
     * passes 0 and 20.
     */
    public void getAllMilkData(int jumpIndex, int pageNumber) {
        callBack.showDialog();
        allMilkModel.loadData(String.valueOf(jumpIndex), String.valueOf(pageNumber),this);
    }

    @Override
    public void loadStart() {

    }

    @Override
    public void loadSuccess(final List<MilkSumRecordBeen> milkRecordBeanList, final boolean isClear) {
        ((AllMilkRecrodActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isClear replaces the list, clears select-all and scrolls to the top; otherwise
                // the batch is appended. Either way pageNo advances by one.
                if (isClear){
                    mAdapter.replaceItems(milkRecordBeanList);
                    binding.checkAllImage.setSelected(false);
                    binding.listView.setSelection(0);
                }else {
                    mAdapter.appendItems(milkRecordBeanList);
                }
                pageNo = pageNo + 1;

                if (mAdapter.getCount() == 0 ) {
                    binding.contentLayout.setVisibility(View.GONE);
                    binding.noMsgText.setVisibility(View.VISIBLE);
                }else {
                    binding.contentLayout.setVisibility(View.VISIBLE);
                    binding.noMsgText.setVisibility(View.GONE);
                }

                // Fewer than 5 items in total disables pull silently; a batch under 20 disables it
                // with "noInfo", e.g. a second batch of 7; a full batch keeps it enabled.
                if (mAdapter.getCount() < 5){
                    binding.listView.setPullLoadEnable(false, "");
                }else if ( milkRecordBeanList.size() < 20 ) {
                    binding.listView.setPullLoadEnable(false, "noInfo");
                }else {
                    binding.listView.setPullLoadEnable(true, "");
                }
                callBack.dissmissDialog();
                // Every loaded batch is kept, and deletion takes its ids from it.
                if (isClear) {
                    // Copied so later addAll calls do not change the list handed in by the model.
                    currList = new ArrayList<>(milkRecordBeanList);
                } else {
                    currList.addAll(milkRecordBeanList);
                }
                allMilkModel.initSelectNumText(context, mAdapter,binding);

            }
        });
    }

    @Override
    public void loadFailure(final String message) {
        ((AllMilkRecrodActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.dissmissDialog();
                // An empty message falls back to the stored text for code I0019.
                if (TextUtils.isEmpty(message)) {
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0019"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loadComplete() {

    }

    public void loadMoreData() {
        binding.checkAllImage.setSelected(false);
        // pageNo 2 requests offset 40 with size 20; pageNo advances when the page arrives.
        allMilkModel.loadData(String.valueOf((pageNo * pageSize)), String.valueOf(pageSize), this);
    }

    /**
     * b stays true only if every item's isClicked flag is true, so an empty adapter also marks
     * select-all as selected.
     */
    public void oneClickDispose(){
        boolean b = true;
        int count = mAdapter.getCount();

        for (int i = 0; i < count; i++) {
            final MilkSumRecordBeen data = (MilkSumRecordBeen) mAdapter.getItem(i);
            b = data.isClicked.get() ? b : false;
        }
        binding.checkAllImage.setSelected(b);
        allMilkModel.initSelectNumText(context, mAdapter, binding);
    }
}
