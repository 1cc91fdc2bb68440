/*
 * Shows a fixed list of task titles for the module code in the arguments, and opens
 * TaskPredictActivityTemp with the code of the tapped row. createContentView injects the views,
 * reads Arg and Content and sets the title. initData then fills items and binds ImageAdapter and
 * the click listener, so it depends on the views injected earlier.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.TaskPredictActivityTemp;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.FiveParamModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ContentAndImageFragment extends BaseFragment {
    // 列表
    @ViewInject(R.id.lv_content_count)
    ListView listView;
    // 返回按钮
    @ViewInject(R.id.imgbtn_left)
    ImageButton backButton;
    // 标题
    @ViewInject(R.id.txt_title)
    TextView titleView;
    //页面传参
    String title;
    // 显示内容
    List<FiveParamModel> items = new ArrayList<FiveParamModel>();
    // 模块Code
    String argCode = "";

    /**
     * 创建Fragment实例
     */
    public static Fragment newInstance() {
        // The caller must set the Arg and Content arguments, because createContentView reads both
        // and a null Arg makes the switch in initData throw.
        return new ContentAndImageFragment();
    }

    @Override
    public View createContentView() {

        // Reuses the count fragment's layout, so the list is found under lv_content_count.
        View rootView = View.inflate(activity, R.layout.fragment_content_count, null);
        ViewUtils.inject(this, rootView);
        // 获得传值
        Bundle bundle = getArguments();
        argCode = (String) bundle.get("Arg");
        title = (String) bundle.get("Content");
        titleView.setText(title);

        backButton.setOnClickListener(new ImageBackClickListener());

        return rootView;

    }

    @Override
    public void initData() {
        // Only 008 has entries: three rows whose second parameter (1001, 1002, 013) is the code
        // passed on tap. Any other code leaves the list empty.
        switch (argCode) {
            case "008":
                items = new ArrayList<FiveParamModel>();
                items.add(new FiveParamModel("犊牛->小育成牛", "1001"));
                items.add(new FiveParamModel("小育成牛->大育成牛", "1002"));
                items.add(new FiveParamModel("应围产牛", "013"));
                break;
        }
        title = titleView.getText().toString();
        // The list is bound directly on the calling thread, with no loading step or empty-state
        // handling.
        listView.setAdapter(new ImageAdapter(getContext(), items, R.layout.item_task_titles));
        listView.setOnItemClickListener(new ImageItemClickListener());
    }

    /**
     * 标题列表的适配器
     */
    class ImageAdapter extends CommonListAdapter {

        public ImageAdapter(Context context, List<FiveParamModel> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        /**
         * 绑定数据
         */

        public void bindView(ViewHolder helper, final FiveParamModel item,
                             int position) {

            /************************************** 初始化数据 ********************************************/
            helper.setText(R.id.tv_taskremind_name, item.getFirstPara());
        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindView(helper, (FiveParamModel) item, position);
        }

    }
    /**
     * 跳转判断
     *
     *
     *
     * */
    class ImageItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view,
                                final int position, long id) {
            Intent intent = new Intent(getContext(),
                    TaskPredictActivityTemp.class);
            // titleFlg carries the row's second parameter, so tapping the second row sends 1002.
            intent.putExtra("titleFlg", items.get(position).getSecondPara());
            getContext().startActivity(intent);
        }
    }


    /**
     * 返回按钮的监听方法
     **/
    class ImageBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Finishes the host activity rather than removing only this fragment.
            getActivity().finish();
        }
    }

}
