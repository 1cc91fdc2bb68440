/*
 * Screen contract for a selectable cattle list with a house-selection popup, two bottom buttons, a
 * selected-count label and a title bar.
 */
package com.dradevo.MVVM.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.popup.HouseSelectPopup;

import java.util.List;

public interface ReCheckView {
    void showDialog();
    void dismissDialog();

    HouseSelectPopup getShowContentPop(List<FiveParamModel> modelList);

    /**
     * Receives whole CattleQueryModel rows, as getSelectedItems in CattleListBase returns them;
     * rightBtnClick instead receives the FiveParamModel rows that toFiveParamList builds.
     */
    void leftBtnClick(View v, List<CattleQueryModel> list);

    void rightBtnClick(View v, List<FiveParamModel> list);

    void itemClick(String noStartTime);

    void initSelectNumText(boolean hasselect, int selectnum, int totalnum);

    void finishLogic();

    RelativeLayout getTitleBar();
}
