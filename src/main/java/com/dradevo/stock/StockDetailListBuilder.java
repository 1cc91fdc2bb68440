/*
 * Builds the cattle list and the bottom action popups for the stock detail screen. queryCowList
 * runs an ORM query made from a string-resource SQL, a filter fragment from the caller and an
 * ORDER BY chosen by the content flag, then maps the rows to list items. addBottomItems adds a
 * breed popup and an event-type popup. When an event type is picked in that popup,
 * SelectionListener first reports a tracking event for the code and then starts a batch process on
 * the rows currently selected in the list view.
 */
package com.dradevo.stock;

import android.app.Activity;
import android.content.Context;

import com.dradevo.R;
import com.dradevo.adapter.cattle.CattleItemMapper;
import com.dradevo.callback.SingleValueCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.TenParamModel;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.popup.BreedPopup;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.EventTypePopup;
import com.dradevo.widget.bottom.XListViewWithBottomContainer;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class StockDetailListBuilder {
    private Activity activity;
    private XListViewWithBottomContainer listView;

    /**
     * Each listener is bound to the popup that creates it, so the batch process runs on the same
     * popup that produced the value.
     */
    private class SelectionListener implements SingleValueCallback {
        private EventTypePopup popup;

        private SelectionListener(EventTypePopup popup) {
            this.popup = popup;
        }

        @Override
        public void onValue(String value) {
            // Tracking is reported before the batch starts. The selected rows are read when the
            // value arrives, not when the popup was built.
            reportByCode(value);
            popup.startBatchProcess(activity, listView.getSelectedItem(), value);
        }
    }

    public StockDetailListBuilder(Activity activity, XListViewWithBottomContainer listView) {
        this.activity = activity;
        this.listView = listView;
    }

    /**
     * Maps an event-type code to a tracking id. A code not listed reports nothing, and a null
     * value throws NullPointerException because it is a switch on a String.
     */
    private void reportByCode(String value) {
        switch (value) {
            case "004":
                EventTracker.trackEvent("3015", "cxnc", null);
                break;

            case "025":
                EventTracker.trackEvent("3022", "cxnc", null);
                break;

            case "002":
                EventTracker.trackEvent("3013", "cxnc", null);
                break;

            case "003":
                EventTracker.trackEvent("3014", "cxnc", null);
                break;

            case "008":
                EventTracker.trackEvent("3025", "cxnc", null);
                break;

            case "020":
                EventTracker.trackEvent("3016", "cxnc", null);
                break;

            case "022":
                EventTracker.trackEvent("3046", "cxnc", null);
                break;

            case "027":
                EventTracker.trackEvent("3047", "cxnc", null);
                break;

            case "015":
                EventTracker.trackEvent("3026", "cxnc", null);
                break;

            case "005":
                EventTracker.trackEvent("3020", "cxnc", null);
                break;

            case "016":
                EventTracker.trackEvent("3021", "cxnc", null);
                break;

            case "023":
                EventTracker.trackEvent("3023", "cxnc", null);
                break;

            case "019":
                EventTracker.trackEvent("3017", "cxnc", null);
                break;

            case "021":
                EventTracker.trackEvent("3018", "cxnc", null);
                break;

            case "007":
                EventTracker.trackEvent("3024", "cxnc", null);
                break;
        }
    }

    /**
     * strLink is pasted between the resource SQL and the ORDER BY, so it needs its own leading
     * space. The bind arguments are today's date without time as a long, given twice, then barnId.
     * Their order must match the placeholders in the resource SQL.
     */
    public List<TenParamModel> queryCowList(String contentFlg, String barnId, String strLink, Context context) {
        List cowList = new ArrayList();
        OrmDao ormDao = new OrmDaoImpl(context);
        List oriCowList;
        // Only the sort order changes between flags, except for the "03"/"04"/"08" group, which
        // uses a different SQL resource. An unknown flag uses the same query and order as
        // "01"/"02".
        switch (contentFlg) {
            case "01":
            case "02":
                oriCowList = ormDao.queryList(TenParamModel.class, context.getString(R.string.stockDetailActivity_getCowList) + " " + strLink + " order by c.CATTLE_BRT asc,c.CATTLE_NO asc ", new String[]{DateUtils.longOfDateWithoutTime() + "", DateUtils.longOfDateWithoutTime() + "", barnId});
                break;
            case "04":
            case "08":
            case "03":
                // This resource takes five arguments, with the date and barnId repeated in this
                // order.
                oriCowList = ormDao.queryList(TenParamModel.class, context.getString(R.string.youthOxDetailActivity_getCowList) + " " + strLink + " order by allInfo.EVENT_TIME asc,allInfo.firstPara asc ", new String[]{DateUtils.longOfDateWithoutTime() + "", DateUtils.longOfDateWithoutTime() + "", barnId, DateUtils.longOfDateWithoutTime() + "", barnId});
                break;
            case "07":
            case "05":
            case "06":
            case "09":
            case "10":
            case "16":
                oriCowList = ormDao.queryList(TenParamModel.class, context.getString(R.string.stockDetailActivity_getCowList) + " " + strLink + " order by e2.EVENT_TIME asc,c.CATTLE_NO asc ", new String[]{DateUtils.longOfDateWithoutTime() + "", DateUtils.longOfDateWithoutTime() + "", barnId});
                break;
            case "11":
            case "12":
                oriCowList = ormDao.queryList(TenParamModel.class, context.getString(R.string.stockDetailActivity_getCowList) + " " + strLink + " order by c.CATTLE_NO asc ", new String[]{DateUtils.longOfDateWithoutTime() + "", DateUtils.longOfDateWithoutTime() + "", barnId});
                break;
            default:
                oriCowList = ormDao.queryList(TenParamModel.class, context.getString(R.string.stockDetailActivity_getCowList) + " " + strLink + " order by c.CATTLE_BRT asc,c.CATTLE_NO asc ", new String[]{DateUtils.longOfDateWithoutTime() + "", DateUtils.longOfDateWithoutTime() + "", barnId});
                break;
        }
        CattleItemMapper mapper = new CattleItemMapper();
        // The layout key is the prefix plus the flag, so flag "04" maps with key "StockDetail04".
        cowList = mapper.buildListItems(oriCowList, "StockDetail" + contentFlg);
        return cowList;
    }

    /**
     * The popup height is the screen height minus the status bar and the bottom bar. For example,
     * 1920 - 72 - 150 gives 1698 px. The breed popup is added before the event popup, so it takes
     * the earlier slot in listRight.
     */
    public void addBottomItems(List<ContentPopup> listRight) {
        int height = ScreenUtils.getScreenHeight(activity) - JsonUtils.getStatusBarHeight(activity) - ScreenUtils.getViewHeight(listView.findViewById(R.id.bottom_view));
        EventTypePopup eventPopup = new EventTypePopup(activity,height);
        eventPopup.setSelectListener(new SelectionListener(eventPopup));
        BreedPopup breedPopup = new BreedPopup(activity);
        listRight.add(breedPopup);
        listRight.add(eventPopup);
    }
}
