/*
 * Shows a screen where the user types a value for the field named by the "Arg" title, or picks one
 * from a suggestion list, then posts it on the EventBus and closes the host activity.
 * createContentView reads the arguments and chooses an input length limit. It also fills
 * nameItems, either from an OrmDao list query or from per-farm SharedPreferences history,
 * depending on which strings the title contains and on event_summary. initData reads nameItems and
 * initialContent, so those fields must be set first; it then pins the current value to the top,
 * builds the adapter and wires the listeners.
 */
package com.dradevo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.TransitActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectNameFragment3 extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.imgbtn_left)
    ImageButton leftButton;

    @ViewInject(R.id.txt_title)
    TextView titleView;

    @ViewInject(R.id.lv_selectname)
    ListView nameListView;

    @ViewInject(R.id.btn_right)
    Button rightButton;

    @ViewInject(R.id.et_selectname)
    EditText nameInput;

    String selectedName;

    CommonListAdapter nameAdapter;

    String title;

    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    /**
     * Kind of record being edited, from the "event_summary" argument; it picks the query
     * parameters or the history file name.
     */
    String eventSummary = "";

    LinkedList<String> historyList = new LinkedList<>();

    /**
     * True until the first text change after the watcher is attached; that change is used to drop
     * the prefilled text, and clicking a list row clears the flag so the row's text is kept as
     * chosen.
     */
    boolean skipNextChange = true;

    /**
     * Value whose row is highlighted; starts as the prefilled content, follows list clicks and
     * becomes empty when the first edit wipes the prefilled text, but ordinary typing does not
     * update it.
     */
    String currentName = "";

    String listUrl = "";

    List<FiveParamModel> nameItems = new LinkedList<>();

    private String initialContent = "";

    private OrmDao dataQuery = null;

    public static Fragment newInstance() {

        return new SelectNameFragment3();
    }

    @Override
    public View createContentView() {
        // Injection must happen before any @ViewInject field is used below, since those fields are
        // unset until then.
        View view = View.inflate(activity, R.layout.fragment_selectname3, null);
        ViewUtils.inject(this, view);
        dataQuery = new OrmDaoImpl(DradeVoApplication.getAppContext());
        Bundle arg = getArguments();
        title = (String) arg.get("Arg");
        initialContent = arg.getString("Content");
        eventSummary = arg.getString("event_summary");
        currentName = initialContent;
        titleView.setText(title);
        nameInput.setText(initialContent);

        // Branches are tested in order, so a title matching several string sets takes the first;
        // each one sets the input limit in characters and the source of suggestions. Person titles
        // query by event_summary and the user id.
        if (title.contains(activity.getString(R.string.contentOpHead)) || title.equals(getResources().getString(R.string.person))) {
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            listUrl = getResources().getString(R.string.getPersonList);
            nameItems = dataQuery.queryList(FiveParamModel.class, listUrl, new String[]{eventSummary, LoginSession.getUserId(DradeVoApplication.getAppContext())});
        } else if (title.contains(activity.getString(R.string.contentNote)) || title.contains("药品名称") || title.contains("出售对象") || title.contains("疫苗名称")) {
            if (title.contains("出售对象")) {
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            } else if (title.contains("疫苗名称")) {
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            } else {
                nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
            }
            if (eventSummary.equals("FodderNote") || eventSummary.equals("FormulaNote")) {
                // History lives in a preferences file named by farm id plus eventSummary, so each
                // farm and note type keeps its own suggestions.
                prefs = activity.getSharedPreferences(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + eventSummary, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                loadHistory();
            } else if (eventSummary.equals("SemenNote")) {
                listUrl = getResources().getString(R.string.getSemenRemarksList);
                nameItems = dataQuery.queryList(FiveParamModel.class, listUrl, new String[]{});
            } else if (title.contains("药品名称") && eventSummary.equals("016")){
                listUrl = getResources().getString(R.string.getContentList);
                nameItems = dataQuery.queryList(FiveParamModel.class, listUrl, new String[]{title, "017", LoginSession.getUserId(DradeVoApplication.getAppContext())});
            }else {
                listUrl = getResources().getString(R.string.getContentList);
                nameItems = dataQuery.queryList(FiveParamModel.class, listUrl, new String[]{title, eventSummary, LoginSession.getUserId(DradeVoApplication.getAppContext())});
            }
        } else if (title.contains(getResources().getString(R.string.buy_firm))) {
            // This branch and the two after it use history only, under file names of farm id plus
            // a fixed suffix, and make no ORM query.
            prefs = activity.getSharedPreferences(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "Company", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            loadHistory();
        } else if (title.contains(getResources().getString(R.string.milk_num))) {
            prefs = activity.getSharedPreferences(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "MilkNum", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            loadHistory();
        } else if (title.contains(getResources().getString(R.string.milk_car_num))) {
            prefs = activity.getSharedPreferences(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "MilkCarNum", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            loadHistory();
        }

        return view;
    }

    @Override
    public void initData() {
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

//        为了不让当前内容在列表中重复显示,移除第一个和当前名字相同的项
        if (!TextUtils.isEmpty(initialContent)) {
            for (int i = 0; i < nameItems.size(); i++) {
                if (nameItems.get(i).getFirstPara().equals(initialContent)) {
                    nameItems.remove(i);
                    break;
                }
            }
//        把当前名字加到列表首位,列表最多保留20项
            nameItems.add(0, new FiveParamModel(initialContent, ""));
            // Only one trailing item is dropped, so 20 loaded rows plus the inserted head go from
            // 21 back to 20; when the current value was found and removed above, the size is
            // unchanged and nothing is dropped.
            if (nameItems.size() > 20) {
                nameItems.remove(nameItems.size() - 1);
            }
        }

//        光标移到末尾；首次输入时去掉原有内容
        nameInput.setSelection(nameInput.length());
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nameInput was filled before this watcher was added, so the first call is the
                // user's own edit. With prefilled "abc", typing "d" gives "abcd", which becomes
                // "d"; deleting to "ab" leaves text contained in "abc", so the field and
                // currentName are cleared. The setText calls re-enter this method, but the flag is
                // already false so nothing repeats. With empty initialContent every text contains
                // it and the replace leaves it unchanged.
                if (skipNextChange) {
                    skipNextChange = false;
                    if (s.toString().contains(initialContent)) {
                        nameInput.setText(s.toString().replace(initialContent, ""));
                    } else if (initialContent.contains(s.toString())) {
                        nameInput.setText("");
                        currentName = "";
                    }
                    nameInput.setSelection(nameInput.length());
                    // Redraw so the highlight follows currentName, which may have just been
                    // cleared.
                    nameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Rows show only each item's first parameter, and that is also what the highlight
        // compares.
        nameAdapter = new CommonListAdapter(getActivity(), nameItems, R.layout.adapter_operation_lv_obs1) {
            public void bindItem(ViewHolder helper, FiveParamModel item, int position) {
                View itemView = helper.getConvertView();
                TextView tv = (TextView) itemView.findViewById(R.id.operation_lv_item_tv_obs);
                RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.rl_spxml);
                // Every row whose first parameter equals currentName is highlighted, duplicates
                // included; all other rows are given the plain colours explicitly.
                if (nameItems.get(position).getFirstPara().equals(currentName)) {
                    rl.setBackgroundColor(getResources().getColor(R.color.gray_background));
                    tv.setTextColor(getResources().getColor(R.color.color_nblue));
                } else {
                    rl.setBackgroundColor(getResources().getColor(R.color.color_white));
                    tv.setTextColor(getResources().getColor(R.color.color_cblack));
                }
                helper.setText(R.id.operation_lv_item_tv_obs, item.getFirstPara());
            }

            @Override
            public void convert(ViewHolder helper, Object item, int position) {
                bindItem(helper, (FiveParamModel) item, position);
            }
        };

        nameListView.setAdapter(nameAdapter);
        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the flag first stops the one-time watcher from stripping the prefilled
                // text out of the chosen value when setText fires it.
                skipNextChange = false;
                TextView tv = (TextView) view.findViewById(R.id.operation_lv_item_tv_obs);
                // The value is read back from the row's TextView rather than from nameItems.
                selectedName = tv.getText().toString();
                nameInput.setText(selectedName);
                currentName = selectedName;
                nameAdapter.notifyDataSetChanged();
                nameInput.setSelection(nameInput.length());
            }
        });

    }

    public void loadHistory() {
        // Reads keys "0" through "19", skipping empty or missing ones, and appends them after
        // anything already in nameItems.
        for (int i = 0; i < 20; i++) {
            String history = prefs.getString("" + i, "");
            if (!TextUtils.isEmpty(history)) {
                nameItems.add(new FiveParamModel(history, ""));
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                ((TransitActivity) getActivity()).finish();
                break;

            case R.id.btn_right:
                TransitActivity t = (TransitActivity) getActivity();
                // Trimming and then removing every space character means "  a b " is sent as "ab";
                // tabs or other whitespace inside the text stay.
                String result = nameInput.getText().toString().trim().replaceAll(" ", "");
                StringModel stringModel = new StringModel(title, result);
                // The event carries the title with the value so subscribers can tell which field
                // it belongs to; it is posted before the activity finishes.
                EventBus.getDefault().post(stringModel);
                t.finish();
                break;
        }
    }

}
