/*
 * Event-type picker built on ContentPopup: three grids, each filled from a fixed list of
 * event-summary entries, with entries the logged-in user may not operate removed and empty groups
 * hidden together with their title. Tapping a cell hands that cell's code to selectListener and
 * closes the popup; setupDismiss re-marks the cells against the saved selection. startBatchProcess
 * is a separate entry point that turns a list of selected animals into per-animal display rows and
 * starts either the batch screen or the new-event screen for the chosen code, unless a blocking
 * condition shows a message dialog first.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.BatchProcessActivityTemp;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.DiseaseServiceImpl;
import com.dradevo.callback.SingleValueCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.TenParamModel;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventTypePopup extends ContentPopup {
    private TextView tabTitle1;
    private TextView tabTitle2;
    private TextView tabTitle3;
    private GridView gridView1;
    private GridView gridView2;
    private GridView gridView3;
    /**
     * Receives the tapped cell's code; while it is null, cell taps neither report nor dismiss.
     */
    SingleValueCallback selectListener;

    public EventTypePopup(Activity activity, int tabIndex) {
        this(activity, true, tabIndex);
    }

    /**
     * The grid layout is added to the container before initViews(flag) looks up its views, so this
     * order must be kept.
     */
    public EventTypePopup(Activity activity, boolean flag, int tabIndex) {
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, tabIndex);
        addLayout(R.layout.pop_item_house);
        initViews(flag);
    }

    // Drops the event types the current user has no permission to operate
    private List<FiveParamModel> filterByPermission(List<FiveParamModel> list) {
        // Removes through the iterator, changing the passed list in place; removing through the
        // list during the loop would throw ConcurrentModificationException.
        Iterator<FiveParamModel> it = list.iterator();
        while (it.hasNext()) {
            FiveParamModel str = it.next();
            if (!PowerDao.hasPower(LoginSession.getFarmId(context),
                    LoginSession.getUserId(context), str.getThirdPara(), PowerDao.OPERATE_TABLE)) {
                it.remove();
            }
        }
        return list;
    }

    private List<NumMappingModel> queryNumMappings(String DetailReference,
                                                   String OpEventTypeId) {
        OrmDao dao = new OrmDaoImpl(context);
        String sql = context.getString(R.string.getEventSummaryByMainType)
                + OpEventTypeId;
        String[] args = new String[1];
        args[0] = DetailReference;
        List<NumMappingModel> nums = dao.queryList(NumMappingModel.class, sql,
                args);
        return nums;
    }

    /**
     * Only the cells the grid currently has as child views are updated; a cell is selected when
     * its first child's tag equals any string in the list, and a null tag never matches.
     */
    private void markSelected(List<String> list, GridView gridView) {
        int len = gridView.getChildCount();
        for (int i = 0; i < len; i++) {
            ViewGroup parent = (ViewGroup) gridView.getChildAt(i);
            View view = parent.getChildAt(0);
            String val = (String) view.getTag();
            boolean b = false;
            for (int j = 0; j < list.size(); j++) {
                if (val != null && list.get(j).equals(val)) {
                    b = true;
                }
            }
            if (b)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
    }

    private void initViews(boolean flag) {
        gridView1 = (GridView) findView(R.id.gv_1);
        gridView2 = (GridView) findView(R.id.gv_2);
        gridView3 = (GridView) findView(R.id.gv_3);
        tabTitle1 = (TextView) findView(R.id.tv_1);
        tabTitle2 = (TextView) findView(R.id.tv_2);
        tabTitle3 = (TextView) findView(R.id.tv_3);

        gridView1.setNumColumns(3);
        gridView2.setNumColumns(3);
        gridView3.setNumColumns(3);
        String title1, title2, title3;
        // filterByPermission checks each entry's third parameter and the adapter shows its first
        // as the title and tags the cell with its second. The last two entries share the same
        // third value, so they are kept or dropped together.
        List<FiveParamModel> lst1 = new ArrayList<FiveParamModel>();
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("002"), "002", "001"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("003"), "003", "002"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("004"), "004", "003"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("025"), "025", "071"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("019"), "019", "060"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("020"), "020", "061"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("021"), "021", "059"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("022"), "022", "062"));
        lst1.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("027"), "027", "062"));

        lst1 = filterByPermission(lst1);

        List<FiveParamModel> lst2 = new ArrayList<FiveParamModel>();
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("005"), "005", "004"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("016"), "016", "057"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("023"), "023", "064"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("028"), "028", "011"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("029"), "029", "012"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("032"), "032", "015"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("030"), "030", "013"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("031"), "031", "014"));
        lst2.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("033"), "033", "076"));

        lst2 = filterByPermission(lst2);

        List<FiveParamModel> lst3 = new ArrayList<FiveParamModel>();
        lst3.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("008"), "008", "053"));
        lst3.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("007"), "007", "004"));
        lst3.add(new FiveParamModel(FarmDbManager
                .getEventSummaryCaptionById("015"), "015", "052"));

        lst3 = filterByPermission(lst3);
        // Group titles come from code captions; a missing caption shows as empty text rather than
        // "null".
        title1 = FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "001");
        title2 = FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "002");
        title3 = FarmDbManager.getCodeCaption("OP_EVENT_TYPE_ID", "003");
        tabTitle1.setText(title1 == null ? "" : title1);
        tabTitle2.setText(title2 == null ? "" : title2);
        tabTitle3.setText(title3 == null ? "" : title3);
        gridView1.setAdapter(new EventTypeAdapter(context, lst1,
                R.layout.pop_item_house_item));
        gridView2.setAdapter(new EventTypeAdapter(context, lst2,
                R.layout.pop_item_house_item));
        gridView3.setAdapter(new EventTypeAdapter(context, lst3,
                R.layout.pop_item_house_item));
        // A group left empty after filtering hides both its title and its grid, so no bare heading
        // remains.
        if (lst1.size() == 0) {
            tabTitle1.setVisibility(View.GONE);
            gridView1.setVisibility(View.GONE);
        }
        if (lst2.size() == 0) {
            tabTitle2.setVisibility(View.GONE);
            gridView2.setVisibility(View.GONE);
        }
        if (lst3.size() == 0) {
            tabTitle3.setVisibility(View.GONE);
            gridView3.setVisibility(View.GONE);
        }
        // Picking a cell closes the popup at once, so the reset and submit bar is not needed here.
        hideBottomArea();
        showContentView();
    }

    /**
     * Blocks the whole batch as soon as any event whose eighth parameter is "02" meets one of the
     * listed codes: the message dialog opens, the loop stops, and no screen starts, even if
     * earlier rows were already built.
     */
    public void startBatchProcess(Activity activity,
                                  List<TenParamModel> majorEvents, String type) {

        String eventCode = type;
        List<FiveParamModel> dates = new ArrayList<>();
        boolean isBatchProcess = true;
        for (int i = 0, len = majorEvents.size(); i < len; i++) {
            TenParamModel event = majorEvents.get(i);
            if (event.getEighthPara() != null
                    && event.getEighthPara().equals("02")) {
                if (eventCode.equals("002") || eventCode.equals("003")
                        || eventCode.equals("004") || eventCode.equals("019")
                        || eventCode.equals("020") || eventCode.equals("021")
                        || eventCode.equals("022") || eventCode.equals("005")) {

                    String msg = FarmDbManager.getMsgContent("E1030");
                    DialogHelper.showContentDialog(activity, new String[]{msg});
                    isBatchProcess = false;
                    break;
                }
            }
            // Each row takes its first parameter from the event, a label text chosen by the event
            // code as its second, and the event's tenth parameter as its third.
            FiveParamModel dateModel = new FiveParamModel();
            CattleServiceImpl service = new CattleServiceImpl();
            CattleCommonInfo cci = new CattleCommonInfo(event.getTenthPara(),
                    service);
            dateModel.setFirstPara(event.getFirstPara());
            switch (eventCode) {
                case "016":
                case "017":
                    DiseaseServiceImpl diseaseService = new DiseaseServiceImpl();
                    cci.setDiseaseService(diseaseService);
                    // When showCure returns "-" a fixed no-value text is used; otherwise the first
                    // ten characters are kept, so a non-dash value must be at least ten characters
                    // long.
                    dateModel
                            .setSecondPara((cci.showCure().equals("-") ? CattleStringUtils
                                    .groupString("上次治疗日", "无") : CattleStringUtils
                                    .groupString("上次治疗日", cci.showCure()
                                            .substring(0, 10))));
                    break;
                case "028":
                    // A days-after-breeding value of -1 is shown as "-"; any other number is
                    // appended as it is.
                    dateModel
                            .setSecondPara(new StringBuilder()
                                    .append("配后天数：")
                                    .append(cci.getDaysAfterBreed() == -1 ? "-"
                                            : cci.getDaysAfterBreed()).toString());
                    break;
                case "029":
                case "030":
                case "031":
                case "032":
                    dateModel.setSecondPara(CattleStringUtils.groupString(
                            cci.showAgeTitle(), cci.showAge()));
                    break;
                case "033":
                    dateModel.setSecondPara(CattleStringUtils.groupString("生长状态",
                            cci.showGrowthSt()));
                    break;
                default:
                    // Codes without their own case show the caption for the event's seventh
                    // parameter.
                    dateModel.setSecondPara("繁育状态："
                            + FarmDbManager.getBreedingStatusCaption(event
                            .getSeventhPara()));
                    break;

            }

            dateModel.setThirdPara(event.getTenthPara());
            dates.add(dateModel);
        }
        // The batch screen is the default target; the listed codes switch it to the new-event
        // screen and add the extras that screen reads.
        if (isBatchProcess) {
            Intent intent = new Intent(activity, BatchProcessActivityTemp.class);
            if (eventCode.equals("016")
                    || eventCode.equals("017") || eventCode.equals("004")
                    || eventCode.equals("025") || eventCode.equals("003")
                    || eventCode.equals("022") || eventCode.equals("027")
                    || eventCode.equals("028") || eventCode.equals("029")
                    || eventCode.equals("030") || eventCode.equals("031")
                    || eventCode.equals("032") || eventCode.equals("033")) {
                intent.setClass(context, EventNewActivity.class);
                intent.putExtra("comefrom", eventCode);
                intent.putExtra("batchProcess", "1038");
            }
            intent.putExtra("fromOperation", eventCode);
            intent.putExtra("fromTask", "0");
            // The row list is an ArrayList, which implements Serializable, so the cast is enough
            // for it to travel in the intent; the request code is 0.
            intent.putExtra("dates", (Serializable) dates);
            activity.startActivityForResult(intent, 0);
        }
    }

    /**
     * Same placement as the base class: the popup's bottom edge meets the anchor's top edge.
     */
    @Override
    public void dispatchClick(View v) {
        int windowPos[] = new int[2];
        v.getLocationOnScreen(windowPos);
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]
                - popupWindow.getHeight());
    }

    /**
     * One saved list is checked against all three grids, so a code marks its cell in whichever
     * group holds it.
     */
    @Override
    public void setupDismiss() {
        List<String> list = getSavedSelection();
        markSelected(list, gridView1);
        markSelected(list, gridView2);
        markSelected(list, gridView3);
    }

    public void setSelectListener(SingleValueCallback selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Binds one event entry per cell: a shortened caption, the code kept in the tag, and a click
     * that reports the code.
     */
    class EventTypeAdapter extends CommonListAdapter {
        public EventTypeAdapter(Context context,
                                List<FiveParamModel> lstRemainderPeriod, int layoutId) {
            super(context, lstRemainderPeriod, layoutId);
        }

        public void bindItem(ViewHolder holder, FiveParamModel model, int position) {
            final TextView textView = (TextView) holder.getView(R.id.tv_content);
            String title = model.getFirstPara();
            // Titles longer than five characters keep the first four plus "...": a six-character
            // title becomes four characters and the dots, while a five-character one stays whole.
            title = title.length() > 5 ? title.substring(0, 4) + "..." : title;
            textView.setText(title);
            textView.setTag(model.getSecondPara());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        // The tag is read at click time, so the code sent is the one bound most
                        // recently to this view.
                        selectListener.onValue((String) textView.getTag());
                        popupWindow.dismiss();
                    }
                }
            });
            // The preferences are read again for each bound cell; cells whose code matches a saved
            // value are marked selected, and the others are left as they were.
            List<String> selectedValues = getSavedSelection();
            if (selectedValues != null && selectedValues.size() > 0) {
                for (int i = 0; i < selectedValues.size(); i++) {
                    if (model.getSecondPara().equals(selectedValues.get(i))) {
                        textView.setSelected(true);
                    }
                }
            }


        }

        @Override
        public void convert(ViewHolder helper, Object item, int position) {
            bindItem(helper, (FiveParamModel) item, position);
        }
    }
}
