/*
 * Lays out a list of recorded farm events grouped into titled sections under a pinned header, and
 * lets the user open or delete each event. SectionListAdapter wraps a MyArrayAdapter. An observer
 * on that adapter recomputes the section titles and row counts whenever its data changes. The
 * section indexer built from them decides which row shows a header and how the pinned header
 * behaves while scrolling. Each row is filled from a FifteenParasModel, with a summary line and
 * background colour chosen by the event code in its twelfth field. A long press runs permission
 * and state checks, then opens a reason dialog: a code 026 event is checked and deleted through
 * CloudApi, any other through a local EventDeleter, and callBack then receives the remaining
 * items.
 */
package com.dradevo.external.pinnedlistview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.dradevo.R;
import com.dradevo.activity.OperationDetailActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.barn.data.MessageServiceImpl;
import com.dradevo.callback.FifteenParasCallback;
import com.dradevo.callback.RefreshCallback;
import com.dradevo.LoginSession;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.event.ops.EventDeleter;
import com.dradevo.event.ops.impl.EventDeleterImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleModel;
import com.dradevo.model.DiseaseInfo;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.model.FifteenParasModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.protocol.CattleNoEventDeleteInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.privizo.utils.business.CattleStringUtils;
import com.privizo.utils.business.OperationChecker;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通过这个索引器来把pinned headerlistview和信息录入列表连接起来
 * 
 */
public class SectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Number of runs of equal ninth-field values in linkedAdapter.items, counted by
     * updateTotalCount; it sizes mSections and mCounts, so both counting passes must compare keys
     * the same way.
     */
    private int mSectionCounts = 0; // 最终统计数
    /**
     * Section titles in list order, one per run of equal ninth-field values; e.g. keys A,A,B give
     * {A,B}.
     */
    private String[] mSections;
    /**
     * Row count of each section, parallel to mSections; keys A,A,B give {2,1}.
     */
    private int[] mCounts;
    /**
     * Set on every recount to linkedAdapter's view type count plus one, and returned by
     * getViewTypeCount.
     */
    private int viewTypeCount; // 最终视图类型数
    private Context context;
    /**
     * Receives the remaining items after a delete and the footer clicks; it is only set through
     * setCallBack and is called without a null check.
     */
    private FifteenParasCallback callBack;// 部分事件接口回调

    PinnedHeaderListView lv_record;
    /**
     * Only assigned in the constructor: when true, the footer on the last event shows the
     * no-more-data hint instead of a clickable load-more footer.
     */
    private boolean refreshStatus;

    /**
     * Refreshed from the display each time the delete dialog opens; the dialog takes 74.5% of it.
     */
    private int windowsWidth = 0;
    private int windowsHeight = 0;
    private boolean isShow = true;
    /**
     * Rebuilt from mSections and mCounts after every recount; getPositionForSection,
     * getSectionForPosition, getSections and getPinnedHeaderState fall back to fixed results when
     * it is null.
     */
    private MySectionIndexer mIndexer;
    // 连接底层list-item的数据适配器
    private final MyArrayAdapter linkedAdapter;
    /**
     * onItemClick forwards to this listener only when it is non-null.
     */
    private AdapterView.OnItemClickListener linkedListener;
    // 底层数据适配器的观察者
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Both change and invalidation recompute the sections, so titles, counts and the
            // indexer follow each change or invalidation reported by linkedAdapter.
            updateTotalCount();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateTotalCount();
        }
    };

    /**
     * Inflates item_oprecord rows in getView when no recycled view is passed in.
     */
    protected final LayoutInflater inflater;

    /**
     * Fills the delete-reason spinner; each row shows one caption in textView1, which the
     * spinner's selection listener reads back to get the chosen reason.
     */
    public class MySpinnerAdapter extends CommonListAdapter<String> {

        public MySpinnerAdapter(Context context, List<String> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder vh, String bean, int position) {
            vh.setText(R.id.textView1, bean);
        }

    }

    /**
     * Second pass over linkedAdapter.items that fills the arrays updateTotalCount has sized. A new
     * section starts whenever the ninth field differs from the previous row's. At that point the
     * finished section's count is the rows seen minus the current one, and the counter restarts at
     * 1 for the new row. The last row then writes the open section's count. Trace for keys A,A,B:
     * rows one and two stay in A, row three closes A with 3-1=2 and opens B at 1, and the end
     * writes B=1, giving {A,B} and {2,1}.
     */
    private void fillSections() {
        this.mSections = new String[mSectionCounts];
        this.mCounts = new int[mSectionCounts];

        int total = linkedAdapter.getCount();
        String lastSection = null;
        int currentRownum = 0;
        int currentIndex = 0;

        for (int sum = 0; sum < total; sum++) {
            String section = null;
            // 计算row数目
            currentRownum++;

            // 计算总结部分
            section = linkedAdapter.items.get(sum).getNinthPara();
            if (!isTheSame(lastSection, section)) {
                lastSection = section;
                // 记录当page title
                mSections[currentIndex] = section;
                // 记录当page row数
                if (currentIndex == 0) {
                    // Placeholder for the first section; it is overwritten either when the next
                    // section opens or by the end-of-data write.
                    mCounts[0] = 1;
                } else if (currentIndex != 0) {
                    // 前一个page中的row数
                    mCounts[currentIndex - 1] = currentRownum - 1;
                }

                currentIndex++;
                // On the very first row the counter is already 1, so the reset only matters from
                // the second row on.
                if (sum > 0) {
                    currentRownum = 1;
                }
            }

            // 数据结束,记录最后page中的行数
            if (sum == total - 1) {
                // Runs on the last row and records the still-open section, which the change check
                // above never closes. An empty adapter never enters the loop and leaves both
                // arrays empty.
                mCounts[currentIndex - 1] = currentRownum;
            }
        }
    }

    /**
     * Null-tolerant equality shared by both counting passes so they agree on where sections begin;
     * two nulls compare equal.
     */
    private boolean isTheSame(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * 根据事件类型概要数据赋值
     */
    private void setItemByEventSummary(TextView textView, FifteenParasModel fifteenParasModel) {
        Date date = null;
        /**
         * 使用字典表
         */
        switch (fifteenParasModel.getTwelfthPara()) {
        // Review result: the seventh field is a code looked up in REVIEW_CHECK_RESULTS_ID; when no
        // caption is found the raw code is shown instead.
        case "025":
            // 复查时 事件回显
            String eventDetail = FarmDbManager.getCodeCaption("REVIEW_CHECK_RESULTS_ID",
                    fifteenParasModel.getSeventhPara());
             eventDetail = eventDetail == null ? fifteenParasModel.getSeventhPara() : eventDetail;
            textView.setText(CattleStringUtils.groupString("结果", eventDetail));

            break;
        case "026":

            try {
                // Finds the event definition whose EVENT_ID is this event's second field and whose
                // name is the fixed cattle-number-change name, and shows its eventIns text.
                EventDef eventDef = FarmDbManager.getDbUtils().findFirst(
                        Selector.from(EventDef.class).where("EVENT_ID", "=", fifteenParasModel.getSecondPara())
                                .and("EVENT_NAME", "=", "更换牛号"));// 更换牛号
                textView.setText(CattleStringUtils.groupString("更换牛号", eventDef.eventIns));
            } catch (DbException e) {
                // A database error is only logged, so the text view keeps whatever it showed
                // before, possibly text from a recycled row.
                e.printStackTrace();
            }

            break;
        case "004":// 妊娠检查
            // Same caption-or-raw-code fallback as the review case, using
            // PREGNANCY_CHECK_RESULTS_ID.
            String eventDetail1 = FarmDbManager.getCodeCaption("PREGNANCY_CHECK_RESULTS_ID",
                    fifteenParasModel.getSeventhPara());
            eventDetail1 = eventDetail1 == null ? fifteenParasModel.getSeventhPara() : eventDetail1;
            textView.setText(CattleStringUtils.groupString("结果", eventDetail1));
            break;
        case "023":
        case "019":
        case "020":
        case "021":
        case "022":
        case "005":
        case "006":
        case "027":
        case "013":
        case "007":
        case "015":
        case "018":
            // These codes show only the day part of the event time held in the third field.
            date = new Date(Long.valueOf(fifteenParasModel.getThirdPara()));
            textView.setText(CattleStringUtils.groupString("日期", DateUtils.formatDate(date, "yyyy/MM/dd")));
            break;
        case "008":// 转栏录入
            // A null fourteenth field is replaced by an empty string before being passed to
            // groupString.
            textView.setText(CattleStringUtils.groupString("转入牛舍",
                    fifteenParasModel.getFourteenthPara() != null ? fifteenParasModel.getFourteenthPara() : ""));
            break;
        case "012":// 评分
            textView.setText(CattleStringUtils.groupString("评分",
                    fifteenParasModel.getThirteenthPara() != null ? fifteenParasModel.getThirteenthPara() : ""));
            break;
        case "002":
        case "003":
            // Codes 002 and 003 add hours and minutes to the same third-field time.
            date = new Date(Long.valueOf(fifteenParasModel.getThirdPara()));
            textView.setText(CattleStringUtils.groupString("时间",
                    DateUtils.formatDate(date, "yyyy/MM/dd HH:mm")));

            break;
        case "016":
        case "017":
        case "024":
            // Shows the first five-parameter record linked to this event as its fourth and second
            // fields joined by a dash; with no record the text is cleared.
            List<FiveParamModel> list = FarmDbManager.listFiveParamsByEventId(fifteenParasModel.getSecondPara());
            if (list != null && list.size() > 0) {
                textView.setText(CattleStringUtils.groupString("疾病", list.get(0).getFourthPara() + "-" + list.get(0).getSecondPara()));
            } else {
                textView.setText("");
            }

            break;
        case "033":// 盲乳登记
            if (StringUtils.isEmpty(fifteenParasModel.getSeventhPara())) {
                textView.setText("");
            } else {
                StringBuffer values = new StringBuffer();
                // The seventh field is read as back-to-back two-character codes, each mapped
                // through BLIND_MILK_LOCATION and joined with semicolons. E.g. "0103" gives codes
                // 01 and 03. With an odd length such as "010" the loop condition i < length-1
                // stops after 01, so the trailing character is dropped.
                char[] codeids = fifteenParasModel.getSeventhPara().toCharArray();
                for (int i = 0; i < codeids.length - 1; i += 2) {
                    if (i > 0) {
                        values.append(";");
                    }
                    String cod = String.valueOf(codeids[i]) + String.valueOf(codeids[i + 1]);
                    values.append(FarmDbManager.getCodeCaption("BLIND_MILK_LOCATION", cod));
                }

                textView.setText("盲乳位置:" + values.toString());
            }

            break;
        case "030":// 检疫

            if (StringUtils.isEmpty(fifteenParasModel.getSeventhPara())) {
                textView.setText("");
            } else {
                textView.setText("检疫类型:"
                        + FarmDbManager.getCodeCaption("QUARANTINE_TYPE", fifteenParasModel.getSeventhPara()));
            }
            break;
        case "031":// 免疫
            if (StringUtils.isEmpty(fifteenParasModel.getSeventhPara())) {
                textView.setText("");
            } else {
                // The seventh field is a disease code; when no DiseaseInfo matches, only the label
                // is shown.
                DiseaseInfo info = FarmDbManager.findDiseaseInfoByCode(fifteenParasModel.getSeventhPara());
                if (info != null) {
                    textView.setText("免疫疾病:" + info.getDiseaseName());
                } else {
                    textView.setText("免疫疾病:");
                }

            }
            break;
        case "034":// 牛称重
            // Cleared only when both weight (seventh field) and height (fourteenth field) are
            // empty. Otherwise the weight comes first in kg followed by two spaces, then the
            // height in cm if present; with only a height, the height alone is shown.
            if (StringUtils.isEmpty(fifteenParasModel.getSeventhPara())
                    && StringUtils.isEmpty(fifteenParasModel.getFourteenthPara())) {
                textView.setText("");
            } else {
                String weight = fifteenParasModel.getSeventhPara();
                String bodyHeight = fifteenParasModel.getFourteenthPara();
                if (StringUtils.isEmpty(weight)) {
                    if (!StringUtils.isEmpty(bodyHeight)) {
                        textView.setText("体高:" + bodyHeight + "cm");
                    } else {
                        textView.setText("");
                    }
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("体重:" + weight + "kg  ");
                    if (!StringUtils.isEmpty(bodyHeight)) {
                        stringBuilder.append("体高:" + bodyHeight + "cm");
                    }
                    textView.setText(stringBuilder.toString());
                }
            }
            break;
        case "001":// 牛入场
            // Entry events show the extra field as given, with no date conversion.
            textView.setText(CattleStringUtils.groupString("入场日期", fifteenParasModel.getExtraPara()));
            break;
        default:
            // Any other code falls back to the day-only date from the third field.
            date = new Date(Long.valueOf(fifteenParasModel.getThirdPara()));
            textView.setText(CattleStringUtils.groupString("日期", DateUtils.formatDate(date, "yyyy/MM/dd")));
            break;
        }

    }

    /**
     * First pass: counts sections with the same key comparison fillSections uses, so the arrays
     * sized here exactly fit the second pass, then rebuilds the indexer. It shares its lock with
     * getCount and getItem, so those do not run while a recount is in progress on another thread.
     */
    private synchronized void updateTotalCount() {
        String prevPrimaryKey = null;
        mSectionCounts = 0;
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1;

        int total = linkedAdapter.getCount();
        for (int sum = 0; sum < total; sum++) {
            // 按分组字段统计全部的section数
            FifteenParasModel tempModel = linkedAdapter.items.get(sum);
            if (!isTheSame(prevPrimaryKey, tempModel.getNinthPara())) {
                mSectionCounts++;
                prevPrimaryKey = tempModel.getNinthPara();
            }
        }
        fillSections();
        this.mIndexer = new MySectionIndexer(mSections, mCounts);
    }

    /**
     * Registers the data observer before the first recount, so later changes to linkedAdapter keep
     * the sections current. The loading dialog created here is shared by the long-press server
     * query and sendDeleteEvent.
     */
    public SectionListAdapter(Context context, PinnedHeaderListView lv_record, LayoutInflater inflater,
                              MyArrayAdapter linkedAdapter, boolean refreshStatus) {
        super();
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;
        this.context = context;
        linkedAdapter.registerDataSetObserver(dataSetObserver);
        updateTotalCount();
        // updateTotalCount has already built an indexer from the same arrays, so this replaces it
        // with an equivalent one.
        this.mIndexer = new MySectionIndexer(mSections, mCounts);
        this.lv_record = lv_record;
        this.refreshStatus = refreshStatus;
        // The loadingDialog field is declared further down with an initializer of null; Java runs
        // field initializers before the constructor body, so this assignment is the value that
        // remains.
        loadingDialog = new LoadingDialog(context, 0, false, false);

    }

    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        int section = getSectionForPosition(position);
        String sectionTitle = (String) mIndexer.getSections()[section];
        TextView title = (TextView) v.findViewById(R.id.header_text);
        title.setText(sectionTitle);
        if (linkedAdapter.items.size() > 0) {
            TextView text = (TextView) v.findViewById(R.id.header_count);
            text.setText("共" + linkedAdapter.items.get(mIndexer.gePositionBySection(section) - 1).getEighthPara() + "条");
        }
    }

    @Override
    public synchronized int getCount() {

        return linkedAdapter.getCount();
    }

    @Override
    public synchronized Object getItem(int position) {
        int listPosition = getLinkedPosition(position);
        return linkedAdapter.getItem(listPosition);
    }

    @Override
    public long getItemId(int position) {
        return linkedAdapter.getItemId(getLinkedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return linkedAdapter.getItemViewType(getLinkedPosition(position));
    }

    /**
     * Identity mapping, because headers live inside rows rather than taking positions of their
     * own. getItem, getItemId, getItemViewType, isEnabled and onItemClick translate through it,
     * while getView indexes linkedAdapter.items directly.
     */
    protected Integer getLinkedPosition(int position) {
        return position;
    }

    /**
     * 获取去掉<BR>的消息
     */

    String getMessageWithoutBR(String messageNo) {
        // Used for the default and shift-event texts of the delete dialog; each <BR> marker in the
        // stored message becomes a line break.
        String message = FarmDbManager.getMsgContent(messageNo);
        if (!message.contains("<BR>")) {
            return message;

        } else {
            return message.replaceAll("<BR>", "\n");
        }

    }

    /**
     * Returns the PinnedHeaderListView state for the first visible row. It gives 0 before an
     * indexer exists or for a negative position, and 2 on the last row of a section that has a
     * following section, so the next header can push this one up. Otherwise it gives 1. E.g. with
     * counts {2,1}, if the indexer places section 1 at row 2, row 1 returns 2 and rows 0 and 2
     * return 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (mIndexer == null || position < 0) {
            return 0; // 不显示
        }

        int section = getSectionForPosition(position);

        int nextSectionPosition = getPositionForSection(section + 1);

        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2; // 被下一个头部推上
        }

        return 1; // 显示
    }

    @Override
    public int getPositionForSection(int section) {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);

    }

    @Override
    public Object[] getSections() {
        return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;
        if (null == item) {
            item = inflater.inflate(R.layout.item_oprecord, null);
        }
        // Reads linkedAdapter.items directly by position, bypassing getLinkedPosition.
        final FifteenParasModel currentItem = linkedAdapter.items.get(position);
        if (null != currentItem) {
            TextView tv_headerTitle = (TextView) item.findViewById(R.id.header);// 头标题
            TextView tv_headerNum = (TextView) item.findViewById(R.id.header_num);// 头标题数量
            TextView tv_ox_number = (TextView) item.findViewById(R.id.tv_ox_number);// 牛耳标号
            TextView tv_event_time = (TextView) item.findViewById(R.id.tv_eventtime);// 事件的时间
            TextView tv_record_time = (TextView) item.findViewById(R.id.tv_recordtime);// 录入的时间
            TextView tv_event_name = (TextView) item.findViewById(R.id.tv_eventname);// 事件类型
            TextView tv_event_name1 = (TextView) item.findViewById(R.id.tv_eventname1);// 事件类型
            ImageView backgroundIv = (ImageView) item.findViewById(R.id.background_iv);
            final LinearLayout footerView = (LinearLayout) item.findViewById(R.id.layout_footer);
            final ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.xlistview_footer_progressbar);
            final TextView hintTextView = (TextView) item.findViewById(R.id.xlistview_footer_hint_textview);
            LinearLayout ll_view = (LinearLayout) item.findViewById(R.id.ll_linear);

            // Reset before any branch runs, because a recycled row may still show a footer that
            // was expanded or loading.
            progressBar.setVisibility(View.GONE);
            hintTextView.setText(context.getResources().getString(R.string.xlistview_footer_hint_normal));
            footerView.setVisibility(View.GONE);

            if (null != tv_ox_number) {
                try {

                    // Compares event ids rather than positions, so any row sharing the last item's
                    // event id also gets the footer.
                    if (linkedAdapter.items.get(linkedAdapter.items.size() - 1).getSecondPara()
                            .equals(currentItem.getSecondPara())) {
                        // refreshStatus true marks the end of the data: the footer shows the
                        // no-more-data text and gets no click listener here.
                        if (refreshStatus) {
                            footerView.setVisibility(View.VISIBLE);
                            hintTextView.setText(context.getResources().getString(R.string.no_more_date));
                        } else {
                            footerView.setVisibility(View.VISIBLE);
                            // Otherwise tapping the footer shows the progress bar and asks
                            // callBack to load more.
                            footerView.setOnClickListener(new MyClickListener(progressBar, hintTextView));
                        }
                    } else {
                        footerView.setVisibility(View.GONE);
                    }

                    tv_ox_number.setText(currentItem.getFirstPara());

                    setItemByEventSummary(tv_event_time, currentItem);

                    setBackgroundColor(backgroundIv, currentItem);

                    // The fourth field is the record time in epoch milliseconds, shown as hours
                    // and minutes only.
                    tv_record_time.setText(DateUtils.formatDate(
                            new Date(Long.valueOf(currentItem.getFourthPara()).longValue()), "HH:mm"));
                    // Event names of up to two characters fit one label at size 14. Longer names
                    // are split into the first two characters and the rest across two labels at
                    // size 12; e.g. a four-character name becomes two pairs.
                    if (currentItem.getEleventhPara().length() <= 2) {
                        tv_event_name.setText(currentItem.getEleventhPara());
                        tv_event_name.setTextSize(14);
                        tv_event_name1.setVisibility(View.GONE);
                    } else {
                        tv_event_name1.setVisibility(View.VISIBLE);
                        tv_event_name.setText(currentItem.getEleventhPara().substring(0, 2));
                        tv_event_name1.setText(currentItem.getEleventhPara().substring(2, currentItem.getEleventhPara()
                                .length()));
                        tv_event_name.setTextSize(12);
                        tv_event_name1.setTextSize(12);
                    }

                } catch (Exception e) {

                    // Any failure above, such as a non-numeric time field, is only logged, and the
                    // remaining fields of this row keep their earlier content.
                    e.printStackTrace();
                }

            }
            if (tv_headerTitle != null) {
                tv_headerTitle.setText(currentItem.getNinthPara());
                tv_headerNum.setText("共" + currentItem.getEighthPara() + "条");

            }
            // The header part of the row is visible only when this row is the first position of
            // its section.
            if (getPositionForSection(getSectionForPosition(position)) == position) {
                item.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
                tv_headerTitle.setVisibility(View.VISIBLE);
                tv_headerNum.setVisibility(View.VISIBLE);

            } else {
                item.findViewById(R.id.header_parent).setVisibility(View.GONE);
                tv_headerTitle.setVisibility(View.GONE);
                tv_headerNum.setVisibility(View.GONE);
            }

            // 整个点击区域点击
            ll_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the tenth field as cattle id and the second
                    // field as event id.
                    Intent intent = new Intent(SectionListAdapter.this.context, OperationDetailActivity.class);
                    intent.putExtra("cattleId", currentItem.getTenthPara());
                    intent.putExtra("eventId", currentItem.getSecondPara());
                    context.startActivity(intent);
                }
            });
            // A new long-click listener is attached on each bind and captures this row's model and
            // position, so a recycled view acts on the event it currently shows.
            ll_view.setOnLongClickListener(new MyOnItemLongClickListener(context, currentItem, position));

        }
        return item;
    }

    @Override
    public int getViewTypeCount() {

        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return linkedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return linkedAdapter.isEnabled(getLinkedPosition(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != linkedListener) {
            // Forwards to linkedListener with the translated position; nothing happens while no
            // listener is set.
            linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll refills and repositions the pinned header for the first visible row; other
        // list types are ignored.
        if (view instanceof PinnedHeaderListView) {

            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers, including the ListView's, are attached to linkedAdapter itself. Its change
        // notifications therefore reach the list directly, as well as the internal observer that
        // recomputes the sections.
        linkedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        linkedAdapter.unregisterDataSetObserver(observer);
    }

    /**
     * Per-row long-press handler that decides whether the row's event may be deleted and then runs
     * the delete. Rejections come as message dialogs or a toast. Otherwise it opens the reason
     * dialog in deleteEvent, where submit goes through sendDeleteEvent for code 026 or through the
     * local EventDeleter, and success ends in refreshLayout.
     */
    class MyOnItemLongClickListener implements View.OnLongClickListener {

        FifteenParasModel currentItem;
        /**
         * 当前的行号
         */
        int position;
        /**
         * Fixed value passed as the last argument of the local EventDeleter call.
         */
        String delreason = "1";
        /**
         * Cattle that owns this event, looked up on each long press and used by the local delete
         * on submit.
         */
        CattleModel cattle = null;
        /**
         * Caption of the currently selected spinner reason; stays empty until the spinner reports
         * a selection.
         */
        private String reasons = "";
        /**
         * The reason dialog from the latest deleteEvent call; refreshLayout dismisses it.
         */
        AlertDialog alertDialog;

        public MyOnItemLongClickListener(Context context, FifteenParasModel currentItem, int position) {
            this.currentItem = currentItem;
            this.position = position;

        }

        /**
         * 刷新录入事件
         */

        private void refreshLayout(int position2) {
            // Builds the list left after deletion by dropping every item whose event id (second
            // field) matches the deleted one. Both the deleted model and that list go to callBack,
            // which performs the actual list refresh.
            List<FifteenParasModel> items = new ArrayList<FifteenParasModel>();
            for (int i = 0; i < linkedAdapter.items.size(); i++) {
                if (!linkedAdapter.items.get(i).getSecondPara().equals(currentItem.getSecondPara())) {
                    items.add(linkedAdapter.items.get(i));
                }
            }
            alertDialog.dismiss();
            // 删除之后的回调
            callBack.onItemSelected(currentItem, items);
        }

        void deleteEvent(final CattleCommonInfo cattleInfo, final String message, final String eventSummary,
                         final String eventids, final String cattleNoRecall) {
            // Server and check messages may contain <BR> markers; they become line breaks before
            // display.
            String message2 = message;
            if (!StringUtils.isEmpty(message2)) {
                if (message2.contains("<BR>")) {
                    message2 = message2.replaceAll("<BR>", "\n");
                }

            }

            // The dialog is shown before its window is sized and given the delete_reason layout,
            // so the views below are looked up on the window after setContentView.
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            windowsWidth = manager.getDefaultDisplay().getWidth();
            // The dialog width is 74.5% of the display width; e.g. 1080 px gives (int) 804.6 =
            // 804.
            lp.width = (int) (windowsWidth * 0.745d);

            window.setAttributes(lp);

            window.setContentView(R.layout.delete_reason);

            Spinner spinner = (Spinner) alertDialog.getWindow().findViewById(R.id.spinner);
            TextView tv_reason = (TextView) alertDialog.getWindow().findViewById(R.id.tv_reason);
            // With no message from the caller, the default W0038 text is shown.
            if (StringUtils.isEmpty(message2)) {
                tv_reason.setText(getMessageWithoutBR("W0038"));
            } else {
                tv_reason.setText(message2);
            }
            // 转栏事件,有可召回牛舍时显示对应信息
            if (currentItem.getTwelfthPara().equals("008")) {
                if (cattleInfo.isLastShiftEvent(eventids)
                        && !StringUtils.isEmpty(cattleInfo.getRecallBarnId())
                        && !StringUtils.isEmpty(FarmDbManager.getBarnNameById(cattleInfo.getRecallBarnId()))) {
                    tv_reason.setText(StringUtils.formatMessage(FarmDbManager.getMsgContent("W0057"),
                            FarmDbManager.getBarnNameById(cattleInfo.getRecallBarnId())).replaceAll("<BR>",
                            "\n"));
                } else {
                    tv_reason.setText(getMessageWithoutBR("W0056"));
                }

            }

            // Spinner choices are the captions of REASON_EVENT_DEL; the chosen caption is stored
            // and mapped back to its code id only for the server call.
            List<NumMappingModel> numMappingModels = FarmDbManager.listNumMappings("REASON_EVENT_DEL");
            List<String> durateList = new ArrayList<String>();
            for (NumMappingModel numMappingModel : numMappingModels) {
                durateList.add(numMappingModel.getCodeCaption());
            }

            final MySpinnerAdapter myAdapter = new MySpinnerAdapter(context, durateList, R.layout.spinner_item);
            spinner.setAdapter(myAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @TargetApi(16)
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Reads the caption from textView1 of the chosen row, which
                    // MySpinnerAdapter.convert fills.
                    TextView tv = (TextView) view.findViewById(R.id.textView1);
                    reasons = tv.getText().toString();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            alertDialog.getWindow().findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });

            alertDialog.getWindow().findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EventDeleter myDelEvent = new EventDeleterImpl(context);
                    // 有回收牛号的情况
                    if (eventSummary.equals("026")) {// 更换牛号

                        sendDeleteEvent(FarmDbManager.getCodeId("REASON_EVENT_DEL", reasons), eventids,
                                cattleInfo.getCattleId(), cattleNoRecall, new RefreshCallback() {

                                    @Override
                                    public void refreshs() {
                                        JsonUtils.postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshLayout(position);
                                            }
                                        });

                                    }

                                });

                    } else {

                        // Other events are deleted locally with the raw reason caption and
                        // delreason; on failure the dialog stays open and I0029 is shown.
                        boolean isDelete = myDelEvent.deleteEvent(cattle.cattleId, eventids, reasons, delreason);
                        if (isDelete) {
                            refreshLayout(position);
                        } else {
                            DialogHelper.showContentDialog(context,
                                    new String[]{FarmDbManager.getMsgContent("I0029")});
                        }
                    }
                }
            });

        }

        @Override
        public boolean onLongClick(View view) {

            // Entry events (001) and code 018 are refused with a message before any permission or
            // database check.
            if (currentItem.getTwelfthPara().equals("001")) {
                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0066")});
            } else if (currentItem.getTwelfthPara().equals("018")) {
                // 该类事件不能删除
                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0098")});
            } else {// 删除权限
                // Delete permission is checked per mapped event code using the farm id and user
                // id; without it a toast is shown and the press is still consumed.
                String right = LoginSession.getFarmId(context);
                String pow = LoginSession.getUserId(context);
                if (!PowerDao.hasPower(right, pow, PowerDao.mapEventCode(currentItem.getTwelfthPara()),
                        PowerDao.DELETE_TABLE)) {
                    Toast.makeText(context, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    return true;
                }

                DbUtils db = FarmDbManager.getDbUtils();
                try {
                    // A missing cattle shows I0070 and stops. A lookup exception is only logged,
                    // and processing continues with the field's current value.
                    cattle = FarmDbManager.findCattleByEventId(currentItem.getSecondPara());

                    if (cattle == null) {
                        new AlertDialogCommon.Builder(context)
                                .setContents(new String[]{FarmDbManager
                                        .getMsgContent("I0070")}).build()
                                .createAlertDialog();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cattleSt of 02 blocks deletion: code 007 gets I0070 and any other code gets
                // I0110.
                if (currentItem.getTwelfthPara().equals("007") && cattle != null && cattle.cattleSt.equals("02")) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0070")});
                } else if (!currentItem.getTwelfthPara().equals("007") && cattle != null
                        && cattle.cattleSt.equals("02")) {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0110")});
                } else {
                    // Cattle-number changes are checked with the server first, so they need a
                    // network connection; without one I0056 is shown.
                    if (currentItem.getTwelfthPara().equals("026")) {

                        // 更换牛号事件,只联网删除
                        if (!DeviceUtils.isNetworkConnected()) {
                            DialogHelper.showContentDialog(context,
                                    new String[]{LoginSession.getMessageOrDefault("I0056")});
                        } else {
                            final CattleServiceImpl cattleService = new CattleServiceImpl();
                            final CattleCommonInfo cattleInfo = new CattleCommonInfo(cattle.cattleId, cattleService);
                            // The loading dialog stays up until a response branch cancels it,
                            // either directly on the main thread or through showToast.
                            loadingDialog.show();
                            CloudApi.queryEvent(cattleInfo.getCattleId(), currentItem.getSecondPara(),
                                    new MyRequestCallBack<String>() {

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {

                                        }

                                        @Override
                                        public void onSuccess(String result) {

                                            // A null parse result is handled like an unknown
                                            // status.
                                            final CattleNoEventDeleteInfo cattleNoEventDeleteInfo = JsonUtils.parse(
                                                    result, CattleNoEventDeleteInfo.class);

                                            if (cattleNoEventDeleteInfo != null) {

                                                // Status "1" opens the reason dialog with the
                                                // server's first message and cattle number. "2" and
                                                // "4" show the server's first message, "3" shows
                                                // I0070, and any other status shows I0029. Status
                                                // "0" only cancels the loading dialog.
                                                if (cattleNoEventDeleteInfo.getReturn_sts().equals("0")) {
                                                    JsonUtils.postToMain(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            loadingDialog.cancel();
                                                        }
                                                    });

                                                } else if ((cattleNoEventDeleteInfo.getReturn_sts().equals("1"))) {

                                                    JsonUtils.postToMain(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            // Passes the server's first message as the dialog
                                                            // text and its cattle number as cattleNoRecall,
                                                            // which sendDeleteEvent later sends back.
                                                            loadingDialog.cancel();
                                                            // 更换牛号事件
                                                            deleteEvent(cattleInfo,
                                                                    cattleNoEventDeleteInfo.getMessages().get(0),
                                                                    currentItem.getTwelfthPara(),
                                                                    currentItem.getSecondPara(),
                                                                    cattleNoEventDeleteInfo.getCattleNo());

                                                        }
                                                    });

                                                } else if (cattleNoEventDeleteInfo.getReturn_sts().equals("2")) {
                                                    JsonUtils.postToMain(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            loadingDialog.cancel();
                                                            DialogHelper.showContentDialog(
                                                                    context,
                                                                    StringUtils.stringToArray(cattleNoEventDeleteInfo
                                                                            .getMessages().get(0)));

                                                        }
                                                    });

                                                } else if (cattleNoEventDeleteInfo.getReturn_sts().equals("3")) {
                                                    JsonUtils.postToMain(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            loadingDialog.cancel();
                                                            DialogHelper.showContentDialog(context,
                                                                    new String[]{FarmDbManager.getMsgContent("I0070")});

                                                        }
                                                    });

                                                } else if (cattleNoEventDeleteInfo.getReturn_sts().equals("4")) {
                                                    JsonUtils.postToMain(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            loadingDialog.cancel();
                                                            DialogHelper.showContentDialog(
                                                                    context,
                                                                    StringUtils.stringToArray(cattleNoEventDeleteInfo
                                                                            .getMessages().get(0)));

                                                        }
                                                    });

                                                } else {
                                                    showToast(FarmDbManager.getMsgContent("I0029"));
                                                }
                                            } else {
                                                showToast(FarmDbManager.getMsgContent("I0029"));
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // A network failure ends the same way as an unknown
                                            // status: loading is cancelled and I0029 is shown.
                                            showToast(FarmDbManager.getMsgContent("I0029"));

                                        }
                                    });

                        }

                    } else {
                        // 其它事件
                        final CattleServiceImpl cattleService = new CattleServiceImpl();
                        final MessageServiceImpl messageService = new MessageServiceImpl();
                        CattleCommonInfo cattleInfo = new CattleCommonInfo(cattle.cattleId, cattleService);
                        OperationChecker check;

                        // 006事件: 附带该事件关联牛只的牛号进行删除检查
                        if (currentItem.getTwelfthPara().equals("006")) {

                            // For code 006 the cattle linked to the event are fetched with the SQL
                            // held in the delete_cattle_by_event_id string resource, and their
                            // numbers are joined with commas for the check. E.g. numbers 101 and
                            // 102 give "101,102,", and the trailing comma is cut to leave
                            // "101,102"; no cattle gives an empty string.
                            List<CattleModel> cattleList = new OrmDaoImpl(context, db).queryList(CattleModel.class,
                                    context.getResources().getString(R.string.delete_cattle_by_event_id),
                                    new String[]{currentItem.getSecondPara()});
                            StringBuffer cattleNos = new StringBuffer();
                            cattleNos.append("");
                            if (cattleList.size() > 0) {
                                for (CattleModel cattleModel : cattleList) {

                                    cattleNos.append((cattleModel.getCattleNo() + ","));

                                }
                                cattleNos = cattleNos.replace(cattleNos.length() - 1, cattleNos.length(), "");
                            }

                            check = cattleInfo.eventDeleteCheck(currentItem.getSecondPara(), cattleNos.toString(),
                                    messageService);

                        } else {
                            // Every other code is checked with the event id alone.
                            check = cattleInfo.eventDeleteCheck(currentItem.getSecondPara(), messageService);
                        }

                        // An error result shows its message and stops. Otherwise the check's
                        // message becomes the dialog text, and no cattle number is passed for
                        // recall.
                        if (check.isERROR()) {// 不能删除

                            DialogHelper.showContentDialog(context, StringUtils.stringToArray(check.getMessage()));
                        } else {
                            deleteEvent(cattleInfo, check.getMessage(), currentItem.getTwelfthPara(),
                                    currentItem.getSecondPara(), "");

                        }
                    }
                }

            }
            // Returning true consumes the press on every path, so the row's normal click does not
            // also fire.
            return true;
        }
    }

    /**
     * 发送事件删除报文
     */
    void sendDeleteEvent(String eventReason, String eventSummary, String cattleId, String cattleNoRecall,
            final RefreshCallback refreshDataCallBack) {
        // Sends the delete for a cattle-number change. Status 0 means the server deleted it. When
        // a cattle id comes back, that active cattle's number is set to the returned number and
        // saved; then the local EventModel with the returned event id is deleted, and loading ends
        // and the callback runs on the main thread. Status 1 toasts the server's first message;
        // any other status, a null parse or a network failure toasts I0029.
        loadingDialog.show();
        CloudApi.sendCattleMessage(eventReason, eventSummary, cattleId, cattleNoRecall, new MyRequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {

                final CattleNoEventDeleteInfo cattleNoEventDeleteInfo = JsonUtils.parse(result,
                        CattleNoEventDeleteInfo.class);
                if (cattleNoEventDeleteInfo != null) {

                    if (cattleNoEventDeleteInfo.getReturn_sts().equals("0")) {

                        try {
                            if (!StringUtils.isEmpty(cattleNoEventDeleteInfo.getCattleId())) {
                                CattleModel lastShift = FarmDbManager.findActiveCattleById(cattleNoEventDeleteInfo
                                        .getCattleId());
                                lastShift.setCattleNo(cattleNoEventDeleteInfo.getCattleNo());
                                DbUtils db = FarmDbManager.getDbUtils();

                                db.saveOrUpdate(lastShift);
                            }
                            // 删除本地事件
                            DbUtils db = FarmDbManager.getDbUtils();
                            db.deleteById(EventModel.class, cattleNoEventDeleteInfo.getEventId());

                        } catch (DbException e) {
                            // A database error is only logged; the refresh still runs, so the list
                            // can drop an event whose local row was kept.
                            e.printStackTrace();
                        }

                        JsonUtils.postToMain(new Runnable() {

                            @Override
                            public void run() {
                                loadingDialog.cancel();
                                refreshDataCallBack.refreshs();
                            }
                        });

                    } else if (cattleNoEventDeleteInfo.getReturn_sts().equals("1")) {
                        showToast(cattleNoEventDeleteInfo.getMessages().get(0));

                    } else {
                        showToast(FarmDbManager.getMsgContent("I0029"));
                    }

                } else {
                    showToast(FarmDbManager.getMsgContent("I0029"));
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast(FarmDbManager.getMsgContent("I0029"));

            }
        });

    }

    /**
     * 根据事件概要设置不同的背景色
     */
    public void setBackgroundColor(ImageView backgrou_iv, FifteenParasModel recordItem) {

        // Groups event codes into light blue, light red and light yellow backgrounds; codes not
        // listed get light red.
        switch (recordItem.getTwelfthPara()) {

        case "023":
        case "005":
        case "016":
        case "017":
        case "024":
        case "012":// 评分
        case "028":
        case "029":
        case "030":// 检疫
        case "031":// 免疫
        case "032":
        case "033":// 盲乳登记
            backgrou_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_blue));
            break;

        case "027":
        case "019":
        case "020":
        case "002":
        case "003":
        case "025":// 复查
        case "004":// 妊娠检查
        case "021":
        case "006":
        case "013":
            backgrou_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_red));
            break;
        case "026":// 更换牛号
        case "001":// 入场
        case "007":
        case "018":
        case "015":
        case "008":// 转栏录入
        case "034":// 牛称重
            backgrou_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_yellow));
            break;
        case "022":
            backgrou_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_red));
            break;
        // Code 014 sets no background, so the image keeps what it already has, which on a recycled
        // view is the colour of the row it showed before.
        case "014":
            break;
        default:
            backgrou_iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_light_red));
            break;
        }
    }

    /**
     * Needed before a delete succeeds or the footer is tapped, since both paths call callBack
     * without a null check.
     */
    public void setCallBack(FifteenParasCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Reports the flag given to the constructor.
     */
    public boolean refreshStatus() {

        return refreshStatus;
    }

    /**
     * Footer load-more handler: shows the progress bar and the loading text, then leaves the load
     * itself to callBack. getView resets both on the next bind.
     */
    class MyClickListener implements android.view.View.OnClickListener {

        ProgressBar progressBar;
        TextView textView;

        MyClickListener(ProgressBar progressBar, TextView textView) {
            this.progressBar = progressBar;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            progressBar.setVisibility(View.VISIBLE);
            textView.setText("加载中...");

            callBack.footerViewCallBack(v);
        }

    }

    /**
     * Created in the constructor; shown by the server query in onLongClick and by sendDeleteEvent,
     * and cancelled by the response handlers and showToast.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Shows the toast on the main thread and cancels the loading dialog as well, so every error
     * path also ends the loading state.
     */
    void showToast(String content) {
        JsonUtils.postToMain(new Runnable() {

            @Override
            public void run() {
                loadingDialog.cancel();
                Toast.makeText(context, content, Toast.LENGTH_SHORT).show();

            }
        });

    }

}
