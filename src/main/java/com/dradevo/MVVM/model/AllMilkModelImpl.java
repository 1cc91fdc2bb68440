/*
 * Fetches pages of milk summary records on a background thread and turns each parsed item into an
 * observable bean with labelled text, then passes the list to a LoadCallback. Both loadData and
 * deleteDatas send their response through getDataManager, which also stores the total in maxNum.
 * initSelectNumText later shows that total next to the count of checked rows. getRecordIds and
 * setChecked read or write each bean's isClicked flag, so the selection lives in the beans held by
 * the adapter.
 */
package com.dradevo.MVVM.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.dradevo.MVVM.been.MilkSumRecordBeen;
import com.dradevo.MVVM.been.MilkSumRecordInfo;
import com.dradevo.MVVM.been.MilkSumRecordItem;
import com.dradevo.R;
import com.dradevo.adapter.MilkRecordAdapter;
import com.dradevo.callback.LoadCallback;
import com.dradevo.databinding.AllMilkRecordBinding;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.ErrorString;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class AllMilkModelImpl {
    /**
     * Holds the total from the last successful response. It stays "0" until one arrives, and
     * initSelectNumText displays it.
     */
    String maxNum = "0";

    /**
     * listener 获取dataBaen
     */
    private void getDataManager(String result, LoadCallback<MilkSumRecordBeen> callback, boolean refresh) {
        // The response is first parsed as a status wrapper; only a return_sts of "0" leads to the
        // second parse as a record list.
        ErrorString fromJson = JsonUtils.fromJson(result, ErrorString.class);
        if (fromJson != null) {
            List<MilkSumRecordBeen> mList = new ArrayList<>();
            if (fromJson.getReturn_sts().equals("0")) {
                MilkSumRecordInfo milkSumRecordInfo = JsonUtils.fromJson(result, MilkSumRecordInfo.class);
                List<MilkSumRecordItem> list = milkSumRecordInfo.getList();
                for (int i = 0; i < list.size(); i++) {
                    MilkSumRecordBeen been = new MilkSumRecordBeen();
                    been.recordId.set(list.get(i).getRecordId());
                    been.milkDate.set(list.get(i).getMilkDate());
                    // Count and amount get a fixed label and a unit: cattleCount "12" ends in
                    // "12头", and milkProd "300" ends in "300kg".
                    been.cattleCount.set("挤奶牛数：" + list.get(i).getCattleCount() + "头");
                    been.milkProd.set("挤奶总量：" + list.get(i).getMilkProd() + "kg");
                    been.recordTime.set(list.get(i).getRecordTime());
                    mList.add(been);
                }
                maxNum = milkSumRecordInfo.getCount();
                // refresh is true for replies to deleteDatas and false for replies to loadData; it
                // reaches the callback unchanged.
                callback.loadSuccess(mList, refresh);
            } else {
                // A nonzero status with no messages calls neither callback method.
                if (fromJson.getMessages() != null && fromJson.getMessages().size() > 0) {
                    callback.loadFailure(fromJson.getMessages().get(0));
                }
            }
        } else {
            // An unparseable reply reports failure with an empty message, and so do the network
            // failures below.
            callback.loadFailure("");
        }
    }

    /**
     * 删除,生成每条数据后，请求数据
     */
    public void deleteDatas(final String rowNum, final String pageSize, final List<String> recordIdList, final LoadCallback<MilkSumRecordBeen> listener) {
        // The request starts on a new thread, and the callbacks run on whatever thread CloudApi
        // uses, not on the caller's thread.
        new Thread() {
            public void run() {
                // The chosen record ids are sent together with rowNum and pageSize, and the reply
                // is parsed as a page with refresh set.
                CloudApi.queryRecords(rowNum, pageSize, recordIdList, new MyRequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        getDataManager(result, listener, true);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.loadFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * @param mList
     * @return 获取选择的id集合
     */
    public List<String> getRecordIds(List<MilkSumRecordBeen> mList) {
        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isClicked.get()) {
                resultList.add(mList.get(i).recordId.get());
            }
        }
        return resultList;
    }

    /**
     * @param mAdapter 设置选中条目的个数
     */
    public void initSelectNumText(Context mContext, MilkRecordAdapter mAdapter, AllMilkRecordBinding mBinding) {
        int selectNum = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (((MilkSumRecordBeen) mAdapter.getItem(i)).isClicked.get()) {
                selectNum++;
            }
        }
        // The delete button is marked selected only when at least one row is checked.
        mBinding.deleteButton.setSelected(selectNum > 0);

        String info = String.format(mContext.getResources().getString(R.string.select_num), "" + selectNum, maxNum);
        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        // The first two characters of the formatted text are coloured light black.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // indexOf finds the first occurrence of the count. For example, if 3 first appears at
        // index 4, the blue span covers 4 to 5, the size span starts at 3, and the text from 5
        // onward is light black. The size span starts one character before the count, so the count
        // must not be the first character.
        int startSelectNum = info.indexOf("" + selectNum);
        int endSelectNum = startSelectNum + ("" + selectNum).length();
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_nblue)), startSelectNum, endSelectNum, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.px_28), false), startSelectNum - 1, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_light_black)), endSelectNum, info.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.selectNumText.setText(builder);
    }

    /**
     * 请求数据
     */
    public void loadData(final String rowNum, final String pageSize, final LoadCallback<MilkSumRecordBeen> listener) {
        new Thread() {
            public void run() {
                CloudApi.queryPagedRecords(rowNum, pageSize, new MyRequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        getDataManager(result, listener, false);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listener.loadFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * @param tempBinding
     * @param mAdapter    设置全选
     */
    public void setChecked(AllMilkRecordBinding tempBinding, MilkRecordAdapter mAdapter) {
        // Copies the check-all image's selected state into the isClicked flag of every bean in the
        // adapter.
        if (tempBinding.checkAllImage.isSelected()) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ((MilkSumRecordBeen) mAdapter.getItem(i)).isClicked.set(true);
            }
        } else {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                ((MilkSumRecordBeen) mAdapter.getItem(i)).isClicked.set(false);
            }
        }
    }
}
