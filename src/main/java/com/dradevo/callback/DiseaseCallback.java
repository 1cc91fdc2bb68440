package com.dradevo.callback;

import com.privizo.innobase.model.DiseaseInfo;

/**
 * 选择对应的疾病信息
 */
public interface DiseaseCallback {
    /**
     * 选择对应的疾病信息
     *
     * @param position 下标的位置
     * @param item     数据对应的疾病信息
     */
    void onDiseaseSelected(int cat, int position, DiseaseInfo item);

    /**
     * 选择疾病信息的名字
     *
     * @param position 下标的位置
     */
    void onDiseaseNameSelected(String item, int position);
}
