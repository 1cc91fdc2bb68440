/*
 * Presents a full-screen picker with disease types on the left and the diseases of the chosen type
 * on the right, fed from a caller-supplied map. In that map, "diseaseTypeList" holds Const entries
 * and "diseaseListMap" maps each entry's codeId to a List of DiseaseInfo. After setSelection
 * stores starting indices, beforePrepare records them in selectionMap, loads diseaseList for the
 * left index and wires both adapters. Choosing a type swaps diseaseList and redraws the right
 * column; choosing a disease reports both indices and the DiseaseInfo to the DiseaseCallback and
 * closes the popup.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.callback.DiseaseCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.DiseaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicLeftRightListPopDisease extends BasePopup {

    @BindView(R.id.fl_left)
    FrameLayout flLeft;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    TextView leftTitle;

    TextView rightTitle;
    OrmDao dataProvider;
    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.lv_right)
    ListView lvRight;

    private DiseaseLeftAdapter leftAdapter;
    private DiseaseRightAdapter rightAdapter;

    /**
     * Indices into diseaseTypeList and diseaseList; the right one survives a change of type unless
     * selectionMap remembers a choice for that type.
     */
    int leftSelected;
    int rightSelected;
    @BindView(R.id.popu_ll_op)
    LinearLayout popuLlOp;
    /**
     * Starts empty and is swapped out by loadDiseases; the right adapter never caches it, so a
     * refresh after swapping is all that is needed.
     */
    private List<DiseaseInfo> diseaseList = new ArrayList<>();

    /**
     * Remembers a chosen disease index per type index, both as strings; after a disease click it
     * holds only that one pair.
     */
    Map<String, String> selectionMap = new HashMap<>();
    private DiseaseCallback diseaseInfoListener;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    /**
     * Replaced by the constructor argument; it must contain "diseaseTypeList" and "diseaseListMap"
     * in the shapes the unchecked casts below expect.
     */
    Map dataMap = new HashMap<>();

    public PublicLeftRightListPopDisease(Activity ctxt, Map map) {
        super(ctxt, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dataMap = map;
    }

    /**
     * Sets the starting indices. Call it before beforePrepare runs, since that is where they are
     * copied into selectionMap and used to load diseases.
     */
    public void setSelection(int left, int right) {
        leftSelected = left;
        rightSelected = right;
    }

    public void showAt(View parent, int gravity) {
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    @Override
    protected void onShown(View parentView, PopupWindow popupWindow) {
    }

    public void setDiseaseInfoListener(DiseaseCallback diseaseInfoListener) {
        this.diseaseInfoListener = diseaseInfoListener;
    }

    @Override
    protected void bindListeners() {
        // Returning true for ACTION_OUTSIDE stops outside touches from going further; all other
        // touches return false.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Resolves diseases through the type's codeId, e.g. position 0 gives
     * diseaseTypeList.get(0).getCodeId(), then diseaseListMap.get of that id. An out-of-range
     * position throws, and an absent key leaves diseaseList null for the right adapter's getCount.
     */
    void loadDiseases(int position) {
        diseaseList = (List<DiseaseInfo>) ((HashMap) dataMap
                .get("diseaseListMap")).get(((List<Const>) dataMap.get("diseaseTypeList"))
                .get(position).getCodeId());
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(activity);
        lvLeft = (ListView) findView(R.id.lv_left);
        lvRight = (ListView) findView(R.id.lv_right);

        popuLlOp = (LinearLayout) findView(R.id.popu_ll_op);
        leftTitle = (TextView) findView(R.id.left_tv);
        rightTitle = (TextView) findView(R.id.right_tv);

        top_layout = (LinearLayout) findView(R.id.top_layout);
        // Both pickers inflate the same layout, so this one writes its own column headers here.
        leftTitle.setText("疾病类型");
        rightTitle.setText("疾病名称");
        // The background and outside-touchable flag let touches beyond the window arrive as
        // ACTION_OUTSIDE for the interceptor in bindListeners.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popuwindow_operation;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void beforePrepare() {
        super.beforePrepare();
        top_layout.setVisibility(View.VISIBLE);

        dataProvider = new OrmDaoImpl(activity, FarmDbManager.getDbUtils());
        // Order matters: the map gets the starting pair, then diseaseList is loaded before the
        // right adapter is attached, because that adapter sizes itself from diseaseList.
        selectionMap.put(leftSelected + "", rightSelected + "");
        leftAdapter = new DiseaseLeftAdapter();
        lvLeft.setAdapter(leftAdapter);
        loadDiseases(leftSelected);
        rightAdapter = new DiseaseRightAdapter();
        lvRight.setAdapter(rightAdapter);
    }

    class DiseaseLeftAdapter extends BaseAdapter {

        public DiseaseLeftAdapter() {
        }

        @Override
        public int getCount() {
            // Row count is the size of diseaseTypeList, read fresh from dataMap on each call.
            return ((List<Const>) (dataMap.get("diseaseTypeList"))).size();
        }

        @Override
        public Object getItem(int i) {
            return ((List<Const>) dataMap.get("diseaseTypeList")).get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final int position = i;
            DiseaseLeftViewHolder holder;
            if (convertView == null) {
                holder = new DiseaseLeftViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.root_listview_item, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.item_name_text);
                holder.leftTriangle = (ImageView) convertView
                        .findViewById(R.id.left_triangle);
                holder.rootItem = (RelativeLayout) convertView.findViewById(R.id.root_item);
                convertView.setTag(holder);
            } else {
                holder = (DiseaseLeftViewHolder) convertView.getTag();
            }

            holder.nameText.setText(((List<Const>) dataMap.get("diseaseTypeList")).get(i).getCodeCaption());

            // Recycled rows carry old state, so each branch sets both the selected flag and the
            // triangle's visibility.
            if (leftSelected == i) {
                holder.nameText.setSelected(true);
                holder.leftTriangle.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setSelected(false);
                holder.leftTriangle.setVisibility(View.GONE);
            }
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: after picking disease 3 under type 1 the map is {"1":"3"}. Clicking
                    // type 1 again sets rightSelected back to 3 before the list reloads, while
                    // clicking type 4 keeps the old rightSelected as it is.
                    leftSelected = position;
                    leftAdapter.notifyDataSetChanged();
                    if (selectionMap.size() > 0) {
                        if (selectionMap.containsKey("" + position)) {
                            rightSelected = Integer
                                    .parseInt(selectionMap.get("" + position));
                        }
                    }
                    //获取疾病列表
                    loadDiseases(position);
                    rightAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class DiseaseLeftViewHolder {
            RelativeLayout rootItem;
            TextView nameText;
            ImageView leftTriangle;
        }
    }

    class DiseaseRightAdapter extends BaseAdapter {

        public DiseaseRightAdapter() {
        }

        @Override
        public int getCount() {
            return diseaseList.size();
        }

        @Override
        public Object getItem(int i) {
            return diseaseList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final int position = i;
            DiseaseRightViewHolder holder;
            if (convertView == null) {
                holder = new DiseaseRightViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.root_listview_itemright,
                        null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_item_name);
                convertView.setTag(holder);
            } else {
                holder = (DiseaseRightViewHolder) convertView.getTag();
            }

            holder.nameText.setText(diseaseList.get(i).getDiseaseName());

            if (selectionMap != null) {
                // A disease row shows as selected only when selectionMap has the current type
                // index and the row equals rightSelected.
                if (selectionMap.containsKey(leftSelected + "")
                        && rightSelected == i) {
                    holder.nameText.setSelected(true);
                } else {
                    holder.nameText.setSelected(false);
                }
            } else {
                holder.nameText.setSelected(false);
            }
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is rewritten only if it already has entries, which beforePrepare
                    // ensures; it then keeps the new type-disease pair alone.
                    if (selectionMap.size() > 0) {
                        selectionMap.clear();
                        selectionMap.put(leftSelected + "", position + "");
                    }
                    rightSelected = position;
                    rightAdapter.notifyDataSetChanged();
                    // diseaseInfoListener must be set via setDiseaseInfoListener beforehand; the
                    // callback runs before dismiss.
                    diseaseInfoListener.onDiseaseSelected(leftSelected, rightSelected, diseaseList.get(position));
                    dismiss();
                }
            });

            return convertView;
        }

        class DiseaseRightViewHolder {
            TextView nameText;
        }
    }

}
