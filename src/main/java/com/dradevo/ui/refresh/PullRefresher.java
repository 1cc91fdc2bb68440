package com.dradevo.ui.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dradevo.callback.ToggleCallback;

/**
 * 下拉刷新能力抽象
 * <p>
 * 面向页面层暴露“拉取全量数据”和“配置下拉刷新”两个入口。
 */
public interface PullRefresher {
    /**
     * 拉取全量数据
     */
    void fetchAllData();

    /**
     * 配置下拉刷新组件
     */
    void setupRefreshLayout(Context context, SwipeRefreshLayout refreshLayout, ToggleCallback toggleCallback, int offset);

    /**
     * 触发刷新接口
     */
    void refreshLayout(SwipeRefreshLayout refreshLayout, ToggleCallback toggleCallback);
}
