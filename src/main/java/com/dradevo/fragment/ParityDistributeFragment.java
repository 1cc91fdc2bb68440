/*
 * Shows a parity distribution screen. On each resume it shows the loading dialog, loads
 * FiveParamModel rows on a worker thread and posts message 0 to uiHandler. The handler then clears
 * the container, fills the summary texts and renders the rows through DistributionViewHelper. The
 * load uses helper, which initData builds from the "Content" argument.
 */
package com.dradevo.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.distribution.view.DistributionViewHelper;
import com.dradevo.model.FiveParamModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ParityDistributeFragment extends BaseFragment {
    @ViewInject(R.id.txt_title)
    TextView titleView;
    @ViewInject(R.id.ll_container)
    LinearLayout containerLayout;
    @ViewInject(R.id.the_ll_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.tv_average_parity)
    TextView averageParityView;
    @ViewInject(R.id.tv_sub_content)
    TextView subContentView;
    @ViewInject(R.id.imgbtn_left)
    ImageView leftButton;

    DistributionViewHelper helper;
    List<FiveParamModel> paramModels = new ArrayList<FiveParamModel>();
    private float averageParity = 0f;

    public static Fragment newInstance() {
        return new ParityDistributeFragment();
    }

    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // paramModels is replaced on the worker thread and read only in the handler after
                // the posted message arrives.
                paramModels = helper.loadData();
                postMessage(0);
            }
        }).start();
    }

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.fragment_parity_distribute, null);
        // Binds the @ViewInject fields to this view; they stay null until this runs.
        ViewUtils.inject(this, view);
        return view;
    }

    public void postMessage(int msgCode) {
        Message message = new Message();
        message.what = msgCode;
        uiHandler.sendMessage(message);
    }

    @Override
    public void initData() {
        // Requires arguments holding a "Content" string; newInstance sets none, so the caller must
        // supply them.
        helper = new DistributionViewHelper(getContext(), getArguments().getString("Content"));
        helper.applyVisibility(titleLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadingDialog.show();
        loadData();
    }

    /**
     * Created with the no-argument Handler, so messages run on the looper of the thread that
     * constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Closes the dialog shown in onResume for any message code.
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            switch (msg.what) {
                case 0: {
                    containerLayout.removeAllViews();
                    // fillSummary returns the average that renderRows needs, so it must run first.
                    averageParity = helper.fillSummary(averageParityView, titleView, subContentView, paramModels);
                    helper.renderRows(containerLayout, paramModels, averageParity);
                    leftButton.setOnClickListener(new BackClickListener());
                    break;
                }
            }
        }
    };

    class BackClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the left image button finishes the host activity; other ids are ignored.
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    getActivity().finish();
                    break;
            }
        }
    }
}
