/*
 * Inflates the frag_remind layout and injects its views; initData loads nothing, so the screen
 * shows only what the layout defines.
 */
package com.dradevo.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dradevo.R;
import com.lidroid.xutils.ViewUtils;

public class RemindFragment extends BaseFragment {

    @Override
    public View createContentView() {
        View view = View.inflate(activity, R.layout.frag_remind, null);
        ViewUtils.inject(this, view);//注入xUtils框架
        return view;
    }
    
    @Override
    public void initData() {

    }
    
    // 使用设计模式进行插入fragment
 	public static Fragment newInstance() {
 		return new RemindFragment();
 	}
}
