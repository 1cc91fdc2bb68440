package com.dradevo.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * item布局创建的回调接口
 */
public interface ItemViewFactory {
    /**
     * 创建View的回调抽象方法
     *
     * @param position        下标的位置
     * @param layoutResource  布局内容
     * @param hasViewCallback 回调布局的状态
     * @param convertView     转换布局
     * @param parent          父控件
     */
    View createView(int position, int layoutResource, boolean hasViewCallback,
                    View convertView, ViewGroup parent);
}
