/*
 * Shows a full-screen two-column picker. The left list holds barn types taken from the caller's
 * map under "barnTypeList". The right list holds the barns filed under the chosen type's codeId in
 * "barnListMap". beforePrepare seeds the selection map from the indices given to setSelection,
 * fills barnList for the left index and attaches both adapters. A left click moves leftSelected,
 * reloads barnList and refreshes the right list; a right click stores the pair in selectionMap,
 * passes both indices and the BarnInfo to the CattleInfoCallback and dismisses the popup.
 */
package com.dradevo.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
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
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.service.FarmService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicLeftRightListPop extends BasePopup {

    @BindView(R.id.fl_left)
    FrameLayout flLeft;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    TextView leftTitle;

    TextView rightTitle;
    private FarmService farmService;
    OrmDao dataProvider;
    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.lv_right)
    ListView lvRight;

    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;

    /**
     * Row indices: leftSelected points into barnTypeList and rightSelected into barnList. A left
     * click changes leftSelected but keeps rightSelected unless selectionMap has an entry for the
     * new left index.
     */
    int leftSelected;
    int rightSelected;
    @BindView(R.id.popu_ll_op)
    LinearLayout popuLlOp;
    /**
     * Replaced as a whole by loadBarns; RightAdapter reads this field on every call, so
     * notifyDataSetChanged is enough to show the new list.
     */
    private List<BarnInfo> barnList = new ArrayList<>();

    /**
     * Maps a left index to a right index, both as decimal strings, e.g. {"2":"5"}. beforePrepare
     * adds the starting pair, and each right-list click clears the map and keeps only the new
     * pair.
     */
    Map<String, String> selectionMap = new HashMap<>();
    private CattleInfoCallback cattleInfoListener;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    /**
     * Set by the constructor. It must hold "barnTypeList" as a List of Const and "barnListMap" as
     * a HashMap from codeId to a List of BarnInfo, because both are cast unchecked on each read.
     */
    Map dataMap = new HashMap<>();

    public PublicLeftRightListPop(Activity ctxt, Map map) {
        super(ctxt, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dataMap = map;
    }

    /**
     * Only stores the indices; they take effect when beforePrepare seeds selectionMap and loads
     * the barns, so a later call changes highlighting on the next redraw but not the right list's
     * contents.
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

    public void setCattleInfoListener(CattleInfoCallback cattleInfoListener) {
        this.cattleInfoListener = cattleInfoListener;
    }

    @Override
    protected void bindListeners() {
        // Consumes ACTION_OUTSIDE events by returning true; every other event returns false and
        // goes on to the popup's normal handling.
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
     * Two-step lookup: with position 1 it reads barnTypeList.get(1), takes its codeId and uses
     * that as the key into barnListMap. position must be a valid index in barnTypeList, and since
     * the log reads the size, the key must map to a list.
     */
    void loadBarns(int position) {
        barnList = (List<BarnInfo>) ((HashMap) dataMap
                .get("barnListMap")).get(((List<Const>) dataMap.get("barnTypeList"))
                .get(position).getCodeId());
        Log.e("=listsRight=", "" + barnList.size());
    }

    @Override
    protected void initViews() {

        ButterKnife.bind(activity);
        // These views are fetched with findView from the popup's own layout, so the fields are
        // assigned here regardless of the ButterKnife call above.
        lvLeft = (ListView) findView(R.id.lv_left);
        lvRight = (ListView) findView(R.id.lv_right);

        popuLlOp = (LinearLayout) findView(R.id.popu_ll_op);
        leftTitle = (TextView) findView(R.id.left_tv);
        rightTitle = (TextView) findView(R.id.right_tv);

        top_layout = (LinearLayout) findView(R.id.top_layout);

        // A background plus outside-touchable lets the window receive touches beyond its bounds as
        // ACTION_OUTSIDE, which the interceptor set in bindListeners then consumes.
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
        // Seeded before the adapters exist so the first right-list draw can highlight
        // rightSelected under leftSelected.
        selectionMap.put(leftSelected + "", rightSelected + "");
        leftAdapter = new LeftAdapter();
        lvLeft.setAdapter(leftAdapter);
        // barnList must be filled before the right adapter is attached, since its getCount reads
        // barnList directly.
        loadBarns(leftSelected);
        rightAdapter = new RightAdapter();
        lvRight.setAdapter(rightAdapter);

    }


    /**
     * Fetches barnTypeList from dataMap on every call, so the count and captions follow that
     * list's current contents.
     */
    class LeftAdapter extends BaseAdapter {

        public LeftAdapter() {
        }

        @Override
        public int getCount() {
            return ((List<Const>) (dataMap.get("barnTypeList"))).size();
        }

        @Override
        public Object getItem(int i) {
            return ((List<Const>) dataMap.get("barnTypeList")).get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final int position = i;
            LeftViewHolder holder;
            if (convertView == null) {
                holder = new LeftViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.root_listview_item, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.item_name_text);
                holder.leftTriangle = (ImageView) convertView
                        .findViewById(R.id.left_triangle);
                holder.rootItem = (RelativeLayout) convertView.findViewById(R.id.root_item);
                convertView.setTag(holder);
            } else {
                holder = (LeftViewHolder) convertView.getTag();
            }

            holder.nameText.setText(((List<Const>) dataMap.get("barnTypeList")).get(i).getCodeCaption());

            // Only the row equal to leftSelected shows as selected with its triangle visible;
            // views are recycled, so the else branch must reset both.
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
                    // Trace with selectionMap {"2":"5"}: clicking left row 2 restores
                    // rightSelected to 5. Clicking row 0 leaves rightSelected unchanged, but
                    // nothing on the right is highlighted because the map has no key "0".
                    leftSelected = position;
                    leftAdapter.notifyDataSetChanged();
                    if (selectionMap.size() > 0) {
                        if (selectionMap.containsKey("" + position)) {
                            rightSelected = Integer
                                    .parseInt(selectionMap.get("" + position));
                        }
                    }
                    //获取牛舍列表
                    loadBarns(position);
                    rightAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class LeftViewHolder {
            RelativeLayout rootItem;
            TextView nameText;
            ImageView leftTriangle;
        }
    }

    class RightAdapter extends BaseAdapter {

        public RightAdapter() {
        }

        @Override
        public int getCount() {
            return barnList.size();
        }

        @Override
        public Object getItem(int i) {
            return barnList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final int position = i;
            RightViewHolder holder;
            if (convertView == null) {
                holder = new RightViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.root_listview_itemright,
                        null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_item_name);
                convertView.setTag(holder);
            } else {
                holder = (RightViewHolder) convertView.getTag();
            }

            holder.nameText.setText(barnList.get(i).getBarnName());

            // A right row is selected only when the map holds the current left index and the row
            // equals rightSelected, so a leftover rightSelected from another type stays
            // unhighlighted.
            if (selectionMap != null) {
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
                    // The map is rewritten only when it already has an entry, which beforePrepare
                    // provides, so after setup the pair is replaced on each click.
                    if (selectionMap.size() > 0) {
                        selectionMap.clear();
                        selectionMap.put(leftSelected + "", position + "");
                    }
                    rightSelected = position;
                    rightAdapter.notifyDataSetChanged();
                    // setCattleInfoListener must have been called first; the listener receives
                    // both indices and the BarnInfo before the popup is dismissed.
                    cattleInfoListener.setCattleInfo(leftSelected, rightSelected, barnList.get(position));
                    dismiss();
                }
            });

            return convertView;
        }

        class RightViewHolder {
            TextView nameText;
        }
    }

}
