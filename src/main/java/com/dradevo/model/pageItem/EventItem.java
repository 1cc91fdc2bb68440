/*
 * Holds the state and view references for one event entry form. That means a list of EventSubItem
 * row descriptions, the two LinearLayout containers whose children are those rows, a
 * SelectedCattleAdapter for the top cattle list, and the pickers and popups the form opens.
 * Callers describe the rows with the array setters and hand over views with setShowControlItems,
 * the container setters and setTopAdapter, then call setTopType to toggle the top areas. Each
 * value entered goes through setItemContent into eventMap, keyed by the row's title. putItemToList
 * then turns that map into events: one map per listed cattle for batch top types, or the shared
 * map itself for single ones.
 */
package com.dradevo.model.pageItem;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.ClearTextView;
import com.dradevo.R;
import com.dradevo.adapter.SelectedCattleAdapter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.model.FiveParamModel;
import com.dradevo.widget.PublicLeftRightListPop;
import com.dradevo.widget.PublicLeftRightListPopDisease;
import com.dradevo.widget.SingleListPopup2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventItem {
    /**
     * Chooses which picker isDateTimeShow looks at: pvDateTime when true, pvDate when false.
     */
    private boolean ifDateTimePop = false;
    private boolean isFirst = true;//是否是第一次设置重量数据
    private boolean isDiseaseFirst = true;//是否是第一次获取疾病数据
    private boolean ifGetFocus = true;//用来判断是否重新获取焦点
    private List<EventSubItem> subItems;
    /**
     * Keys are the title text shown in each row and values are the tag passed to setItemContent.
     * Being a LinkedHashMap, it keeps the order in which rows were first written.
     */
    private Map<String, String> eventMap = new LinkedHashMap<>();
    /**
     * Replaced as a whole by putItemToList, so a list fetched earlier through getEvents does not
     * see later rebuilds.
     */
    private List<Map<String, String>> events = new ArrayList<>();
    private SelectedCattleAdapter topAdapter;
    private String operationCode;
    private List<Integer> healthList = new ArrayList<>();
    private boolean ifBottomSelected = false;
    /**
     * Positions up to and including this index are looked up in eventContainer. Larger positions
     * are looked up in elseEventContainer after subtracting this value, as setItemContent shows.
     */
    private int seperatePosition = 0;//两个事件容器之间的分割位置
    private LinearLayout eventContainer;
    private LinearLayout elseEventContainer;

    /**
     * Only its visibility is changed, and only in setTopType for TYPE_SINGLE_NEW.
     */
    private ImageView add_cattle;//不添加点击事件

    private RelativeLayout titleBar;
    private TimePickerView pvDate, pvDate2, pvDate3, pvDateTime;
    private int singlePopPosition = 0;
    private SingleListPopup2 singleListPop;
    private PublicLeftRightListPop publicLeftRightListPop;
    private PublicLeftRightListPopDisease popDisease;
    /**
     * This class only stores and returns these four selection indexes; it never reads them itself.
     */
    private int positionBarnType, positionBarnName,positionDiseaseType,positionDiseaseName;
    private String preRadioContent = "";//用来保存之前的故障描述radioButton选中的内容
    private EventItemTopType topType;

    /**
     * These are the views setTopType shows and hides. They are null until setShowControlItems
     * runs, so calling setTopType before that throws NullPointerException.
     */
    private RelativeLayout event_top1, event_top2, rl_elses_content;

    private boolean havaSingleDisease=false;//判断是单头疾病的顶部是否有数据
    public EventItem() {

    }

    public EventItem(boolean ifDateTimePop, List<EventSubItem> subItems) {
        this.ifDateTimePop = ifDateTimePop;
        this.subItems = subItems;
    }

    /**
     * Copies every entry of eventMap into a new HashMap, so each cattle in putItemToList gets its
     * own map. Adding per-cattle keys to a copy leaves eventMap and the other copies untouched.
     * The copy is a HashMap, so the row order of eventMap is not kept.
     */
    private Map<String, String> getNewMap() {
        Map<String, String> newMap = new HashMap<>();
        for (String str : eventMap.keySet()) {
            newMap.put(str, eventMap.get(str));
        }
        return newMap;
    }

    /**
     * Creates length empty EventSubItem objects only when the list is null or empty. Once rows
     * exist, length is ignored, so the first array setter called fixes the row count. For example,
     * setTitles with 3 titles creates 3 rows, and a later setShowTypes call fills those same 3.
     */
    private void initSubItems(int length) {
        if (subItems == null)
            subItems = new ArrayList<>();
        if (subItems.size() <= 0) {
            for (int i = 0; i < length; i++) {
                subItems.add(new EventSubItem());
            }
        }
    }

    /**
     * Writes msg into the row view v using the widget chosen by type, then records tag (not msg)
     * in eventMap under the row's title. What is shown and what is stored can therefore differ.
     */
    private void setContainerContents(View v, EventItemShowType type, String msg, String tag) {
        // The title is read first because it becomes the eventMap key. Two rows showing the same
        // title write to one entry, and the later write wins.
        String title = ((TextView) v.findViewById(R.id.tv_left_title)).getText().toString();
        switch (type) {
            case TEXT:
                ((TextView) v.findViewById(R.id.tv_content)).setText(msg);
                break;
            case CLEARTEXT:
                ((ClearTextView) v.findViewById(R.id.ctv_content)).setText(msg);
                break;
            case CLEAREDITTEXT:
                ((ClearEditTextNew) v.findViewById(R.id.ctv_child_content)).setText(msg);
                break;
            case EDITTEXTWITHDANWEI:
                ((EditText) v.findViewById(R.id.ed_content)).setText(msg);
                break;
            case EDITTEXTWITHDANWEICHA:
                ((ClearEditText) v.findViewById(R.id.ed_content)).setText(msg);
                break;
            case RADIO:
                RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_1);
                // For RADIO, msg must be the decimal index of a child of rg_1. For example, "1"
                // checks the second button. A non-numeric msg throws NumberFormatException before
                // eventMap is updated.
                RadioButton rButton = (RadioButton) rg.getChildAt(Integer.parseInt(msg));
                rButton.setTag(tag);
                rButton.setSelected(true);
                rButton.setChecked(true);
                break;
            case CHECKBOX:
                // CHECKBOX changes no view, but the tag is still stored in eventMap below.
                break;
            default:
                ((TextView) v.findViewById(R.id.tv_content)).setText(msg);
                break;
        }
        eventMap.put(title, tag);
    }

    /* ------ 暴露出来的主要方法 ------ */

    public void addItemToTopList(FiveParamModel item) {
        // topAdapter must be set through setTopAdapter first; it is null by default.
        topAdapter.addItem(item);
    }

    /**
     * Sets fifthPara to "true" on every item in the adapter's list and returns that same list.
     */
    public List<FiveParamModel> finishBatchProcess() {
        List<FiveParamModel> list = topAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFifthPara("true");
        }
        return list;
    }

    public LinearLayout getElseEventContainer() {
        return elseEventContainer;
    }

    public LinearLayout getEventContainer() {
        return eventContainer;
    }

    public Map<String, String> getEventMap() {
        return eventMap;
    }

    public List<Map<String, String>> getEvents() {
        return events;
    }

    public List<Integer> getHealthList() {
        return healthList;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public PublicLeftRightListPopDisease getPopDisease() {
        return popDisease;
    }

    public int getPositionBarnName() {
        return positionBarnName;
    }

    public int getPositionBarnType() {
        return positionBarnType;
    }

    public int getPositionDiseaseName() {
        return positionDiseaseName;
    }

    public int getPositionDiseaseType() {
        return positionDiseaseType;
    }

    public String getPreRadioContent() {
        return preRadioContent;
    }

    public PublicLeftRightListPop getPublicLeftRightListPop() {
        return publicLeftRightListPop;
    }

    public TimePickerView getPvDate() {
        return pvDate;
    }

    public TimePickerView getPvDate2() {
        return pvDate2;
    }

    public TimePickerView getPvDate3() {
        return pvDate3;
    }

    public TimePickerView getPvDateTime() {
        return pvDateTime;
    }

    public int getSeperatePosition() {
        return seperatePosition;
    }

    public SingleListPopup2 getSingleListPop() {
        return singleListPop;
    }

    public int getSinglePopPosition() {
        return singlePopPosition;
    }

    public List<EventSubItem> getSubItems() {
        return subItems;
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    public SelectedCattleAdapter getTopAdapter() {
        return topAdapter;
    }

    public EventItemTopType getTopType() {
        return topType;
    }

    /**
     * Delegates to the adapter, matching flag against each item's firstPara.
     */
    public boolean haveCattleInlist(String flag) {
        return topAdapter.containsFirstPara(flag);
    }

    /**
     * All three date pickers share listener and are built with false. pvDateTime is the only one
     * built with true, and it reports to listener2.
     */
    public void initDateTimeItems(Activity act, TimePickerView.OnTimeSelectListener listener
            , TimePickerView.OnTimeSelectListener listener2) {
        pvDate = DialogHelper.createTimePicker(act, false, listener);
        pvDate2 = DialogHelper.createTimePicker(act, false, listener);
        pvDate3 = DialogHelper.createTimePicker(act, false, listener);
        pvDateTime = DialogHelper.createTimePicker(act, true, listener2);
    }

    /**
     * Dismisses the picker that matches the current mode if it is showing, and returns true only
     * when it dismissed one. pvDate2 and pvDate3 are not checked here.
     */
    public boolean isDateTimeShow() {
        if (pvDateTime != null && ifDateTimePop && pvDateTime.isShowing()) {
            pvDateTime.dismiss();
            return true;
        } else if (pvDate != null && !ifDateTimePop && pvDate.isShowing()) {
            pvDate.dismiss();
            return true;
        }
        return false;
    }

    public boolean isDiseaseFirst() {
        return isDiseaseFirst;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isHavaSingleDisease() {
        return havaSingleDisease;
    }

    public boolean isIfBottomSelected() {
        return ifBottomSelected;
    }

    public boolean isIfDateTimePop() {
        return ifDateTimePop;
    }

    public boolean isIfGetFocus() {
        return ifGetFocus;
    }

    /**
     * Checks the three popups in this order and dismisses only the first one found showing, then
     * returns true. It returns false when none is showing or none has been set.
     */
    public boolean isPopShow() {
        if (singleListPop != null && singleListPop.isShowing()) {
            singleListPop.dismiss();
            return true;
        } else if (publicLeftRightListPop != null && publicLeftRightListPop.isShowing()) {
            publicLeftRightListPop.dismiss();
            return true;
        } else if (popDisease != null && popDisease.isShowing()) {
            popDisease.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Builds events from eventMap according to topType. The switch throws NullPointerException
     * when topType is null, and any type not listed leaves events as an empty list.
     */
    public void putItemToList(EventItemTopType topType) {
        events = new ArrayList<>();
        List<Map<String, String>> list = new ArrayList<>();
        switch (topType) {
            case TYPE_MULTY://批量选牛点击事件
            case TYPE_SINGLE_NEW://单头事件顶部标志新的牛
            case TYPE_BATCH_PROCESS://一键处理
            case TYPE_DISEASE_BATCH_PROCESS://疾病批量顶部
                // For batch types, each cattle in the top adapter becomes its own map. For
                // example, two cattle with eventMap {Date=d} give two maps, each holding Date=d
                // plus thirdPara, oxNo and oxId from that cattle.
                List<FiveParamModel> topList = this.topAdapter.getItems();
                for (int i = 0; i < topList.size(); i++) {
                    Map<String, String> newMap = getNewMap();
                    newMap.put("thirdPara", topList.get(i).getThirdPara());
                    newMap.put("oxNo", topList.get(i).getFirstPara());
                    // oxId comes from the item's fifthPara, and finishBatchProcess sets that field
                    // to "true".
                    newMap.put("oxId", topList.get(i).getFifthPara());
                    list.add(newMap);
                }
                break;
            case TYPE_NORMAL://单头事件不显示的顶部
            case TYPE_SINGLE://单头事件显示牛的顶部
            case TYPE_SINGLE_NO_ADD://单头事件一直显示顶部的牛
            case TYPE_AUXOMETRY://称重顶部
            case TYPE_DISEASE_SINGLE://单头疾病顶部
            case TYPE_DISEASE_CATTLE_FILE://单头疾病事件顶部
                // The live eventMap itself is added, not a copy, so later setItemContent calls
                // also change this entry of events.
                list.add(eventMap);
                break;
            default:
                break;
        }
        events = list;
    }

    /**
     * Each array must have at least as many entries as subItems. When rows already exist, a
     * shorter array throws ArrayIndexOutOfBoundsException, and extra entries are ignored. The same
     * holds for setCodeTypes, setShowTypes, setShowUnits and setTitles.
     */
    public void setBiaos(String[] biaos) {
        initSubItems(biaos.length);
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).setBiao(biaos[i]);
        }
    }

    public void setCodeTypes(String[] codes) {
        initSubItems(codes.length);
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).setCodeType(codes[i]);
        }
    }

    public void setDiseaseFirst(boolean diseaseFirst) {
        isDiseaseFirst = diseaseFirst;
    }

    public void setElseEventContainer(LinearLayout elseEventContainer) {
        this.elseEventContainer = elseEventContainer;
    }

    public void setEventContainer(LinearLayout eventContainer) {
        this.eventContainer = eventContainer;
    }

    /**
     * Later setItemContent calls write into the map passed here, and putItemToList reads from it.
     */
    public void setEventMap(Map<String, String> eventMap) {
        this.eventMap = eventMap;
    }

    public void setEvents(List<Map<String, String>> events) {
        this.events = events;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setHavaSingleDisease(boolean havaDisease) {
        this.havaSingleDisease = havaDisease;
    }
    public void setHealthList(List<Integer> healthList) {
        this.healthList = healthList;
    }

    public void setIfBottomSelected(boolean ifBottomSelected) {
        this.ifBottomSelected = ifBottomSelected;
    }

    public void setIfDateTimePop(boolean ifDateTimePop) {
        this.ifDateTimePop = ifDateTimePop;
    }

    public void setIfGetFocus(boolean ifGetFocus) {
        this.ifGetFocus = ifGetFocus;
    }

    /**
     * position is used both as the index into subItems and to pick the container. With
     * seperatePosition 3, positions 0 to 3 read eventContainer children 0 to 3. Position 5 reads
     * elseEventContainer child 2, since 5 - 3 = 2, so child 0 of that container is never reached
     * here.
     */
    public void setItemContent(int position, String content, String tag) {
        if (position <= seperatePosition) {
            View v = eventContainer.getChildAt(position);
            setContainerContents(v, subItems.get(position).getShowType(), content, tag);
        } else {
            View v = elseEventContainer.getChildAt(position - seperatePosition);
            setContainerContents(v, subItems.get(position).getShowType(), content, tag);
        }
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public void setPopDisease(PublicLeftRightListPopDisease popDisease) {
        this.popDisease = popDisease;
    }

    public void setPositionBarnName(int positionBarnName) {
        this.positionBarnName = positionBarnName;
    }

    public void setPositionBarnType(int positionBarnType) {
        this.positionBarnType = positionBarnType;
    }

    public void setPositionDiseaseName(int positionDiseaseName) {
        this.positionDiseaseName = positionDiseaseName;
    }

    public void setPositionDiseaseType(int positionDiseaseType) {
        this.positionDiseaseType = positionDiseaseType;
    }

    public void setPreRadioContent(String preRadioContent) {
        this.preRadioContent = preRadioContent;
    }

    public void setPublicLeftRightListPop(PublicLeftRightListPop publicLeftRightListPop) {
        this.publicLeftRightListPop = publicLeftRightListPop;
    }

    public void setPvDate(TimePickerView pvDate) {
        this.pvDate = pvDate;
    }

    public void setPvDate2(TimePickerView pvDate2) {
        this.pvDate2 = pvDate2;
    }

    public void setPvDate3(TimePickerView pvDate3) {
        this.pvDate3 = pvDate3;
    }

    public void setPvDateTime(TimePickerView pvDateTime) {
        this.pvDateTime = pvDateTime;
    }

    public void setSeperatePosition(int seperatePosition) {
        this.seperatePosition = seperatePosition;
    }

    /**
     * Stores the two top areas, the content area and the add image that setTopType toggles. This
     * must run before setTopType.
     */
    public void setShowControlItems(RelativeLayout topTitle1, RelativeLayout topTitle2,
                                    RelativeLayout flContainer, ImageView ivAdd) {
        this.event_top1 = topTitle1;
        this.event_top2 = topTitle2;
        this.rl_elses_content = flContainer;
        this.add_cattle = ivAdd;
    }

    public void setShowTypes(EventItemShowType[] types) {
        initSubItems(types.length);
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).setShowType(types[i]);
        }
    }

    public void setShowUnits(String[] units) {
        initSubItems(units.length);
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).setShowUnit(units[i]);
        }
    }

    public void setSingleListPop(SingleListPopup2 singleListPop) {
        this.singleListPop = singleListPop;
    }

    public void setSinglePopPosition(int singlePopPosition) {
        this.singlePopPosition = singlePopPosition;
    }

    public void setSubItems(List<EventSubItem> subItems) {
        this.subItems = subItems;
    }

    public void setTitleBar(RelativeLayout titleBar) {
        this.titleBar = titleBar;
    }

    public void setTitles(String[] titles) {
        initSubItems(titles.length);
        for (int i = 0; i < subItems.size(); i++) {
            subItems.get(i).setTitle(titles[i]);
        }
    }

    public void setTopAdapter(SelectedCattleAdapter topAdapter) {
        this.topAdapter = topAdapter;
    }

    /**
     * Stores topType, then sets which top views are visible. Each case sets event_top1, event_top2
     * and rl_elses_content, so the previous type's visibility is fully overwritten for those three
     * views. rl_add_cows inside event_top2 and add_cattle are only ever hidden or shown, never
     * reset, so a later switch to another type leaves them as they were.
     */
    public void setTopType(EventItemTopType topType) {
        this.topType = topType;
        switch (topType) {
            case TYPE_MULTY:
                event_top1.setVisibility(View.GONE);
                event_top2.setVisibility(View.VISIBLE);
                rl_elses_content.setVisibility(View.GONE);
                break;
            case TYPE_NORMAL:
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                break;
            case TYPE_BATCH_PROCESS:
                event_top1.setVisibility(View.GONE);
                event_top2.setVisibility(View.VISIBLE);
                // The batch, new-single, no-add-single and disease-batch cases show event_top2
                // with its rl_add_cows part hidden.
                event_top2.findViewById(R.id.rl_add_cows).setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                break;
            case TYPE_SINGLE://单头事件显示牛
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                break;
            case TYPE_SINGLE_NEW://没有隐藏加号和话换一头牛的标签
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.VISIBLE);
                event_top2.findViewById(R.id.rl_add_cows).setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                add_cattle.setVisibility(View.VISIBLE);
                // Needs topAdapter set. The footer is v_top_line3, found in event_top2's parent
                // rather than inside event_top2.
                topAdapter.setFooterView(((ViewGroup) event_top2.getParent()).findViewById(R.id.v_top_line3));
                break;
            case TYPE_SINGLE_NO_ADD:
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.VISIBLE);
                event_top2.findViewById(R.id.rl_add_cows).setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                topAdapter.setFooterView(((ViewGroup) event_top2.getParent()).findViewById(R.id.v_top_line3));
                break;
            case TYPE_DISEASE_SINGLE://单头疾病
            // Both disease single types are the only ones besides TYPE_DISEASE_BATCH_PROCESS that
            // show rl_elses_content, the area that holds elseEventContainer rows.
            case TYPE_DISEASE_CATTLE_FILE://单头编辑疾病
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.VISIBLE);
                break;
            case TYPE_DISEASE_BATCH_PROCESS://疾病批量处理
                event_top1.setVisibility(View.GONE);
                event_top2.setVisibility(View.VISIBLE);
                event_top2.findViewById(R.id.rl_add_cows).setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.VISIBLE);
                break;
            case TYPE_AUXOMETRY:
                event_top1.setVisibility(View.VISIBLE);
                event_top2.setVisibility(View.GONE);
                rl_elses_content.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "EventItem{" +
                "ifDateTimePop=" + ifDateTimePop +
                ", isFirst=" + isFirst +
                ", isDiseaseFirst=" + isDiseaseFirst +
                ", ifGetFocus=" + ifGetFocus +
                ", subItems=" + subItems +
                ", eventMap=" + eventMap +
                ", events=" + events +
                ", topAdapter=" + topAdapter +
                ", operationCode='" + operationCode + '\'' +
                ", healthList=" + healthList +
                ", ifBottomSelected=" + ifBottomSelected +
                ", seperatePosition=" + seperatePosition +
                ", eventContainer=" + eventContainer +
                ", elseEventContainer=" + elseEventContainer +
                ", add_cattle=" + add_cattle +
                ", titleBar=" + titleBar +
                ", pvDate=" + pvDate +
                ", pvDateTime=" + pvDateTime +
                ", singlePopPosition=" + singlePopPosition +
                ", singleListPop=" + singleListPop +
                ", publicLeftRightListPop=" + publicLeftRightListPop +
                ", popDisease=" + popDisease +
                ", positionBarnType=" + positionBarnType +
                ", positionBarnName=" + positionBarnName +
                ", positionDiseaseType=" + positionDiseaseType +
                ", positionDiseaseName=" + positionDiseaseName +
                ", preRadioContent='" + preRadioContent + '\'' +
                ", topType=" + topType +
                ", event_top1=" + event_top1 +
                ", event_top2=" + event_top2 +
                ", rl_elses_content=" + rl_elses_content +
                ", havaSingleDisease=" + havaSingleDisease +
                '}';
    }
}
