/*
 * Shows disease records from the local farm database as an expandable list and lets the user pick
 * some of them. Rows are grouped by disease code, and rows matching the entries passed in under
 * the "dates" intent extra start out checked. The check listener keeps the shared selectedItems
 * list in step with each tap and refreshes the count label and confirm button. On confirm, the
 * selection is rebuilt from the adapter's checked children. It is then checked for a single
 * disease code and posted on EventBus before the screen finishes.
 */
package com.dradevo.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.adapter.DiseaseExpandableAdapter2;
import com.dradevo.callback.EventCallback;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.DiseaseModel;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.StringModel;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiseaseListNewActivity extends BaseActivityNew implements View.OnClickListener, EventCallback {

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.expandablelist)
    ExpandableListView expandablelist;
    @BindView(R.id.tv_select_num)
    TextView tvSelectNum;
    @BindView(R.id.btn_sure)
    Button btnSure;
    @BindView(R.id.layout_nomessage)
    RelativeLayout layout_nomessage;
    @BindView(R.id.rl_bottom_layout)
    RelativeLayout rl_bottom_layout;
    DiseaseExpandableAdapter2 adapter;
    /**
     * Shared by initPresenter, the check listener, updateSelectionInfo and collectSelectedItems;
     * in each FiveParamModel built here the third value is the cattle id and the fourth is the
     * disease code.
     */
    private List<FiveParamModel> selectedItems;

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStringEvent(StringModel model) {
    }
    @Override
    public void initPresenter() {
        // The layout must be set before ButterKnife.bind, because binding looks up every @BindView
        // id inside the inflated layout and fails if a view is absent.
        setContentView(R.layout.activity_diseaselistnew);
        ButterKnife.bind(this);
        txt_title.setText("疾病");
        imgbtnLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        expandablelist.setGroupIndicator(null);
        // The caller's earlier selection arrives under the "dates" key; when the extra is absent
        // it is replaced by an empty list so the size() calls below cannot hit null.
        selectedItems = (List<FiveParamModel>) getIntent().getSerializableExtra("dates");
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        updateSelectionInfo();
        // Runs the SQL held in the getDiseaseListNew string resource with no bind arguments,
        // returning one DiseaseModel per row.
        List<DiseaseModel> list = FarmDbManager.queryList(this, DiseaseModel.class, getString(R.string.getDiseaseListNew), new String[0]);
        if (selectedItems.size() > 0) {
            for (int p = 0; p < selectedItems.size(); p++) {
                for (int i = 0; i < list.size(); i++) {
                    // A record counts as preselected only when both cattle id and disease code
                    // match; the break marks just the first matching record for each incoming
                    // item.
                    if (selectedItems.get(p).getThirdPara().equals(list.get(i).getCattle_id())&&selectedItems.get(p).getFourthPara().equals(list.get(i).getDesease_code())) {
                        list.get(i).setIsChecked(true);
                        break;
                    }
                }
            }
        }
        // Group consecutive entries that share the same disease code
        List<List<DiseaseModel>> list2 = new ArrayList<>();
        // Only neighbouring rows are merged, so the grouping depends on the query order: codes A,
        // A, B, A give three groups [A, A], [B], [A], not two.
        for (int i = 0; i < list.size(); i++) {
            if (list2.size() > 0) {
                if (list2.get(list2.size()-1).get(0).getDesease_code().equals(list.get(i).getDesease_code())) {
                    list2.get(list2.size()-1).add(list.get(i));
                }else {
                    List<DiseaseModel> diseaseModels = new ArrayList<>();
                    diseaseModels.add(list.get(i));
                    list2.add(diseaseModels);
                }
            }else {
                List<DiseaseModel> diseaseModels = new ArrayList<>();
                diseaseModels.add(list.get(i));
                list2.add(diseaseModels);
            }
        }
        // With no rows, only the no-data layout stays visible; the bottom bar and list are hidden
        // and no adapter or listener is created.
        if (list2.size() == 0) {
            layout_nomessage.setVisibility(View.VISIBLE);
            rl_bottom_layout.setVisibility(View.GONE);
            expandablelist.setVisibility(View.GONE);
        }else {
            layout_nomessage.setVisibility(View.GONE);
            rl_bottom_layout.setVisibility(View.VISIBLE);
            expandablelist.setVisibility(View.VISIBLE);
            adapter = new DiseaseExpandableAdapter2(this, list2, "type-name");
            expandablelist.setAdapter(adapter);
            // Every group holding a checked child is expanded; setSelection is called each time,
            // so the list ends scrolled to the last such group.
            for (int i = 0; i <list2.size(); i++) {
                for (int m = 0; m < list2.get(i).size(); m++) {
                    if (list2.get(i).get(m).isChecked()) {
                        expandablelist.expandGroup(i);
                        expandablelist.setSelection(i);
                    }
                }
            }
            adapter.setListener(new DiseaseSelectionListener());
        }
    }

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    @Override
    public void onStart2() {
        // Closes the screen; both the back button and a successful confirm go through here.
        finish();
    }

    @Override
    public boolean isActive() {
        return false;
    }
    /**
     * The confirm button's selected state doubles as its enabled flag, which onClick checks before
     * doing anything.
     */
    public void updateSelectionInfo() {
        tvSelectNum.setText("已选：" + selectedItems.size());
        if (selectedItems.size() > 0) {
            btnSure.setSelected(true);
        } else {
            btnSure.setSelected(false);
        }
    }

    /**
     * Clears the shared list in place and refills it from every checked child in the adapter, so
     * the result reflects the models' flags rather than the incremental edits made by the
     * listener.
     */
    public List<FiveParamModel> collectSelectedItems() {
        selectedItems.clear();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                DiseaseModel
                        model = (DiseaseModel) adapter.getChild(i, j);
                if (model.isChecked()) {
                    // An empty days value gives the no-date text; otherwise the value is parsed
                    // with Long.valueOf as epoch milliseconds and formatted as yyyy/MM/dd, and a
                    // non-numeric value throws NumberFormatException.
                    String firstFourDate =model.getDays().equals("")?
                            "最近治疗日：无":"最近治疗日："+ DateUtils.formatDate(new Date(Long.valueOf(model.getDays())), "yyyy/MM/dd");

                    selectedItems.add(new FiveParamModel(model.getTitle(), firstFourDate, model.getCattle_id(), model.getDesease_code(),model.getCode_caption() + "-" + model.getDiseasename()));
                }
            }
        }
        return selectedItems;
    }
    class DiseaseSelectionListener implements DiseaseExpandableAdapter2.OnDiseaseCheckListener {

        @Override
        public void onDiseaseChecked(DiseaseModel post) {
            if (post.isChecked()) {
                post.setIsChecked(false);
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (selectedItems.get(i).getThirdPara().equals(post.getCattle_id())) {
                        selectedItems.remove(i);
                    }
                }
            } else {
                post.setIsChecked(true);
                String firstFourDate = post.getDays().equals("")? "最近治疗日：无" : "最近治疗日：" +
                        DateUtils.formatDate(new Date(Long.valueOf(post.getDays())), "yyyy/MM/dd");
                selectedItems.add(new FiveParamModel(post.getTitle(), firstFourDate, post.getCattle_id(), post.getDesease_code(),post.getCode_caption() + "-" + post.getDiseasename()));
            }
            updateSelectionInfo();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                onStart2();
                break;
            case R.id.btn_sure:
                // Does nothing unless the button is selected, which updateSelectionInfo sets only
                // when at least one item is chosen.
                if (btnSure.isSelected()) {
                    boolean isDone = true;
                    selectedItems = collectSelectedItems();
                    // All selected entries must share the same disease code
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Every entry is compared with the first; on the first mismatch the E0135
                        // message from FarmDbManager is shown in a dialog and the screen stays
                        // open.
                        if (!selectedItems.get(0).getFourthPara().equals(selectedItems.get(i).getFourthPara())){
                            DialogHelper.showContentDialog(DiseaseListNewActivity.this, new String[]{FarmDbManager.getMsgContent("E0135")});
                            isDone = false;
                            break;
                        }
                    }
                    if (isDone) {
                        // The list object itself is posted, and the screen closes right after.
                        EventBus.getDefault().post(selectedItems);
                        onStart2();
                    }
                }
                break;
        }
    }
}
