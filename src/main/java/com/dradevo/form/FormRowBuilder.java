package com.dradevo.form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Map;

/**
 * 表格行构建抽象类,所有表格行的构建都在其子类中实现
 */
public abstract class FormRowBuilder {
    /**
     * 添加输入框和下拉列表共存的行 --- 键盘编辑行
     */
    public abstract void addRows(Context context, LinearLayout linearLayout, Map<String, String> mList, String[] keys, String[] itemType
            , String[] dataType, String display[], boolean isCanModify);

    /**
     * 添加只显示不编辑的行 --- 普通只显示行
     */
    public abstract void addSimpleRows(Context context, LinearLayout linearLayout, String[] keys, String[] itemTypes, String displays[], boolean enhance);

    /**
     * 设置行 标题和对应值
     */
    public abstract void setRowLabel(Context context, View view, String title, String label);

    /**
     * key 对应的value值在list中位置
     */
    public abstract int indexOfValue(String key, List<String> value, int defaultIndex, Map<String, String> mList);

    /**
     * 校验必填字段
     */
    public abstract boolean validateRequiredFields(Context context, Map<String, String> mList);
}
