/*
 * Builds the operation menu as four grids of tiles. initData fills four tile lists through
 * buildItems, which drops each tile the logged-in user lacks permission for. It then either shows
 * the empty-state layout or binds one CommonListAdapter per grid. Each grid's click listener first
 * calls reportOperation, then picks a target activity and passes the tile's code or caption as the
 * "comefrom" extra. A "new" badge on some tiles depends on a version-specific key in the
 * "operation" preferences, which is written when the tile is tapped.
 */
package com.dradevo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.LoginSession;
import com.dradevo.Quadruple;
import com.dradevo.R;
import com.dradevo.activity.AllMilkActivity;
import com.dradevo.activity.CattleTurnedUpActivity;
import com.dradevo.activity.EventActivity;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.MilkRecordActivity;
import com.dradevo.activity.MilkSaleActivity;
import com.dradevo.activity.NormalPennsylvaniaActivity;
import com.dradevo.activity.SyncListActivity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationFragment extends BaseFragment {
    private GridView mainWorkGrid1;
    private GridView mainWorkGrid2;
    private GridView mainWorkGrid3;
    private GridView mainWorkGrid4;
    private RelativeLayout noMessageLayout;
    private ScrollView scrollView;
    /**
     * Tile list for one grid; in each Quadruple, first is the caption shown, second the mode code
     * used for routing and tracking, third the drawable id and fourth the permission code. The
     * adapters and click listeners read these lists by position, so a grid's list must stay in
     * step with its adapter.
     */
    List<Quadruple<String, String, Integer, String>> firstGroupItems = new ArrayList<Quadruple<String, String, Integer, String>>();
    List<Quadruple<String, String, Integer, String>> secondGroupItems = new ArrayList<Quadruple<String, String, Integer, String>>();
    List<Quadruple<String, String, Integer, String>> thirdGroupItems = new ArrayList<Quadruple<String, String, Integer, String>>();
    List<Quadruple<String, String, Integer, String>> fourthGroupItems = new ArrayList<Quadruple<String, String, Integer, String>>();

    /**
     * Parses with a new Gson; any exception is logged under the tag "exception" and swallowed, so
     * the caller gets null on malformed input and must check for it.
     */
    public static <T> T parseJson(String result, Class<T> clazz) {
        T t = null; // 目标对象

        try {
            Gson gson = new Gson();

            t = gson.fromJson(result, clazz);
        } catch (Exception e) {
            Log.i("exception", e.toString());
        }

        return t;
    }


    /**
     * Sends the tracking event that belongs to the tapped operation code.
     */
    private void reportOperation(String eventId) {
        // Maps a mode code or literal label to a tracking tag; a code with no case leaves pageTag
        // null. Example: "001" sends "2000", while "099" sends nothing.
        String pageTag = null;
        switch (eventId) {
            case "001":
                pageTag = "2000";
                break;
            case "015":
                pageTag = "2001";
                break;
            case "008":
                pageTag = "2002";
                break;
            case "007":
                pageTag = "2003";
                break;
            case "002":
                pageTag = "2004";
                break;
            case "003":
                pageTag = "2005";
                break;
            case "004":
                pageTag = "2006";
                break;
            case "025":
                pageTag = "2017";
                break;
            case "021":
                pageTag = "2007";
                break;
            case "006":
                pageTag = "2008";
                break;
            case "019":
                pageTag = "2009";
                break;
            case "020":
                pageTag = "2010";
                break;
            case "005":
                pageTag = "2011";
                break;
            case "012":
                pageTag = "2012";
                break;
            case "016":
                pageTag = "2013";
                break;
            case "017":
                pageTag = "2014";
                break;
            case "商品奶":
                pageTag = "2015";
                break;
            case "个体奶量":
                pageTag = "2016";
                break;
            case "日总奶量":
                pageTag = "2096";
                break;
            case "同期任务":
                pageTag = "2047";
                break;
            case "023":
                pageTag = "2075";
                break;
            case "饲料":
                pageTag = "2076";
                break;
            case "024":
                pageTag = "2072";
                break;
            case "026":
                pageTag = "2077";
                break;
            case "022":
                pageTag = "2102";
                break;
            case "027":
                pageTag = "2105";
                break;
            case "028":
                pageTag = "2108";
                break;
            case "029":
                pageTag = "2111";
                break;
            case "030":
                pageTag = "2114";
                break;
            case "031":
                pageTag = "2117";
                break;
            case "032":
                pageTag = "2120";
                break;
            case "033":
                pageTag = "2123";
                break;
            case "034":
                pageTag = "2127";
                break;
            case "宾州筛":
                pageTag = "2127";
                break;
            case "粪便筛":
                pageTag = "2129";
                break;
        }
        // The null check keeps unmapped codes from reaching EventTracker.
        if (pageTag != null) {
            EventTracker.trackEvent(pageTag, "cxnc", null);
        }
    }

    @Override
    public View createContentView() {
        // Inflated without a parent; initData later finds the views through the host activity, not
        // through this returned view.
        return View.inflate(activity, R.layout.fragment_mainoperation, null);
    }

    /**
     * Appends one tile per mode code to items and returns that same list. The three arrays are
     * read by the same index and the loop is sized by modeCodes, so images and powerCodes must be
     * at least as long or it throws ArrayIndexOutOfBoundsException. Example: modeCodes[0] = "001"
     * with powerCodes[0] = "051" is added only if PowerDao grants "051" to the current farm and
     * user in OPERATE_TABLE.
     */
    public List buildItems(String[] modeCodes, Integer[] images, String[] powerCodes, List items) {
        for (int i = 0; i < modeCodes.length; i++) {
            Quadruple<String, String, Integer, String> item = new Quadruple<String, String, Integer, String>();
            // With no stored caption, the code itself becomes the caption, so literal labels such
            // as those in the fourth group still display and can later be matched by caption.
            String caption = FarmDbManager.getEventSummaryCaptionById(modeCodes[i]);
            item.first = caption == null ? modeCodes[i] : caption;
            item.second = modeCodes[i];
            item.third = images[i];
            item.fourth = powerCodes[i];
            // The permission check runs per tile for the logged-in farm and user; a denied tile is
            // skipped, which shifts every later tile's position down.
            if (PowerDao.hasPower(LoginSession.getFarmId(activity), LoginSession.getUserId(activity), item.fourth, PowerDao.OPERATE_TABLE)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 页面跳转
     *
     * @param activity
     * @param comefrom
     */
    public void openActivity(Class<? extends Activity> activity, String comefrom) {
        // The parameter shadows the field, so this.activity is the host used both as context and
        // to start the target; comefrom is the only extra added.
        Intent intent = new Intent(this.activity, activity);
        intent.putExtra("comefrom", comefrom);
        this.activity.startActivity(intent);
    }

    @Override
    public void initData() {
        // Views are looked up through getActivity(), so the fragment's layout must already be
        // attached to the host's view hierarchy; a missing view gives null and throws here.
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.ll_root);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.requestFocus();
        this.noMessageLayout = (RelativeLayout) this.getActivity().findViewById(R.id.layout_nomessage);
        this.scrollView = (ScrollView) getActivity().findViewById(R.id.scrollview);
        this.mainWorkGrid1 = (MyGridView) getActivity().findViewById(R.id.mainwork_grid1);
        this.mainWorkGrid2 = (MyGridView) getActivity().findViewById((R.id.mainwork_grid2));
        this.mainWorkGrid3 = (MyGridView) getActivity().findViewById((R.id.mainwork_grid3));
        this.mainWorkGrid4 = (MyGridView) getActivity().findViewById((R.id.mainwork_grid4));
        // Clearing first keeps a repeated initData from duplicating tiles, since buildItems
        // appends to the list it is given.
        this.firstGroupItems.clear();
        this.secondGroupItems.clear();
        this.thirdGroupItems.clear();
        this.fourthGroupItems.clear();
        // In each call the three arrays line up by index: code, icon, permission code. Adding a
        // tile means inserting into all three at the same position.
        this.firstGroupItems = this.buildItems(new String[]{"001", "008", "007", "015", "012", "026", "034"}, new Integer[]{R.drawable.jiandang, R.drawable.zhuanyi, R.drawable.taotai, R.drawable.duniuduannai, R.drawable.physical_examination, R.drawable.change_number_nor, R.drawable.auxometry}, new String[]{"051", "053", "052", "009", "008", "072", "077"}, this.firstGroupItems);
        this.secondGroupItems = this.buildItems(new String[]{"002", "003", "004", "025", "021", "006", "019", "020", "同期任务", "022", "027"}, new Integer[]{R.drawable.faqing, R.drawable.peizhong, R.drawable.renjian, R.drawable.recheck_nor, R.drawable.aborticide, R.drawable.chandu, R.drawable.jinpei, R.drawable.jiejin, R.drawable.tongqi, R.drawable.pg_opt, R.drawable.gnrh_opt}, new String[]{"001", "002", "003", "071", "059", "006", "060", "061", "063", "074", "075"}, this.secondGroupItems);
        this.thirdGroupItems = this.buildItems(new String[]{"005", "016", "017", "024", "023", "028", "029", "032", "030", "031", "033"}, new Integer[]{R.drawable.gannai, R.drawable.jibingjiancha, R.drawable.zhiliaojilu, R.drawable.cured_nor, R.drawable.health_care, R.drawable.shoeing_nor, R.drawable.resection_horn_nor, R.drawable.resection_accessory_breast_nor, R.drawable.quarantine_opt_nor, R.drawable.immunity_opt_nor, R.drawable.blind_milk}, new String[]{"004", "057", "058", "065", "064", "011", "012", "015", "013", "014", "077"}, this.thirdGroupItems);
        // The first code here is the localized commodity_milk string and the rest are literal
        // labels; the grid 4 listener matches these by caption, not by code.
        this.fourthGroupItems = this.buildItems(new String[]{getString(R.string.commodity_milk), "个体奶量", "日总奶量", "粪便筛"}, new Integer[]{R.drawable.shanpingnai, R.drawable.nailiangluru, R.drawable.app_opt_amount_of_milk, R.drawable.shit_screening}, new String[]{"055", "056", "073", "079"}, this.fourthGroupItems);

        // The empty-state layout appears only when no tile in any of the four groups passed the
        // permission check; otherwise every grid gets an adapter, even if its list is empty.
        if (this.firstGroupItems.size() == 0 && this.secondGroupItems.size() == 0 && this.thirdGroupItems.size() == 0 && this.fourthGroupItems.size() == 0) {
            noMessageLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        } else {
            noMessageLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // Each adapter sets caption and icon; convert casts the raw item to the Quadruple type
            // and delegates to bindItem.
            this.mainWorkGrid1.setAdapter(new CommonListAdapter(this.activity, this.firstGroupItems, R.layout.adapter_workgrid) {
                public void bindItem(ViewHolder viewHolder, Quadruple<String, String, Integer, String> item, int pos) {
                    viewHolder.setText(R.id.adapter_workgrid_item, item.first);
                    viewHolder.setImageResource(R.id.ItemImage, item.third);
                    TextView newImg = (TextView) viewHolder.getConvertView().findViewById(R.id.new_img);
                    SharedPreferences operation = this.mContext.getSharedPreferences("operation", Context.MODE_PRIVATE);
                    // Only the "034" tile gets badge handling in this grid. The key is version
                    // name + "OPERATION_FRAGMENT" + code, e.g. "<version>OPERATION_FRAGMENT034".
                    // An empty stored value shows the badge. A new version name gives a new, empty
                    // key, so the badge returns after an upgrade.
                    if (firstGroupItems.get(pos).second.equals("034")) {
                        String versionName = DeviceUtils.getAppVersionName();
                        String sharedPreferencesString = operation.getString(versionName + "OPERATION_FRAGMENT" + item.second, "");
                        if (sharedPreferencesString.equals("")) {
                            newImg.setVisibility(View.VISIBLE);
                        } else {
                            newImg.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void convert(ViewHolder viewHolder, Object item, int pos) {
                    // The cast is unchecked; items come from the group lists filled by buildItems.
                    bindItem(viewHolder, (Quadruple<String, String, Integer, String>) item, pos);
                }
            });
            this.mainWorkGrid2.setAdapter(new CommonListAdapter(this.activity, this.secondGroupItems, R.layout.adapter_workgrid) {
                public void bindItem(ViewHolder viewHolder, Quadruple<String, String, Integer, String> item, int pos) {
                    viewHolder.setText(R.id.adapter_workgrid_item, item.first);
                    viewHolder.setImageResource(R.id.ItemImage, item.third);
                    TextView newImg = (TextView) viewHolder.getConvertView().findViewById(R.id.new_img);
                    SharedPreferences operation = this.mContext.getSharedPreferences("operation", Context.MODE_PRIVATE);
                }

                @Override
                public void convert(ViewHolder viewHolder, Object item, int pos) {
                    bindItem(viewHolder, (Quadruple<String, String, Integer, String>) item, pos);
                }
            });
            this.mainWorkGrid3.setAdapter(new CommonListAdapter(this.activity, this.thirdGroupItems, R.layout.adapter_workgrid) {
                public void bindItem(ViewHolder viewHolder, Quadruple<String, String, Integer, String> item, int pos) {
                    viewHolder.setText(R.id.adapter_workgrid_item, item.first);
                    viewHolder.setImageResource(R.id.ItemImage, item.third);
                    TextView newImg = (TextView) viewHolder.getConvertView().findViewById(R.id.new_img);
                    SharedPreferences operation = this.mContext.getSharedPreferences("operation", Context.MODE_PRIVATE);
                    // Same badge rule as grid 1, applied to the "033" tile.
                    if (thirdGroupItems.get(pos).second.equals("033")) {
                        String versionName = DeviceUtils.getAppVersionName();
                        String sharedPreferencesString = operation.getString(versionName + "OPERATION_FRAGMENT" + item.second, "");
                        if (sharedPreferencesString.equals("")) {
                            newImg.setVisibility(View.VISIBLE);
                        } else {
                            newImg.setVisibility(View.GONE);
                        }
                    }

                }

                @Override
                public void convert(ViewHolder viewHolder, Object item, int pos) {
                    bindItem(viewHolder, (Quadruple<String, String, Integer, String>) item, pos);
                }
            });
            this.mainWorkGrid4.setAdapter(new CommonListAdapter(this.activity, this.fourthGroupItems, R.layout.adapter_workgrid) {
                public void bindItem(ViewHolder viewHolder, Quadruple<String, String, Integer, String> item, int pos) {
                    viewHolder.setText(R.id.adapter_workgrid_item, item.first);
                    viewHolder.setImageResource(R.id.ItemImage, item.third);
                    TextView newImg = (TextView) viewHolder.getConvertView().findViewById(R.id.new_img);
                    SharedPreferences operation = this.mContext.getSharedPreferences("operation", Context.MODE_PRIVATE);
                    // Badge tiles here are found by mode code; because buildItems falls back to
                    // the code as caption, a label such as "粪便筛" serves as both code and key
                    // suffix.
                    if (fourthGroupItems.get(pos).second.equals("粪便筛") || fourthGroupItems.get(pos).second.equals("宾州筛")) {
                        String versionName = DeviceUtils.getAppVersionName();
                        String sharedPreferencesString = operation.getString(versionName + "OPERATION_FRAGMENT" + item.second, "");
                        if (sharedPreferencesString.equals("")) {
                            newImg.setVisibility(View.VISIBLE);
                        } else {
                            newImg.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void convert(ViewHolder viewHolder, Object item, int pos) {
                    bindItem(viewHolder, (Quadruple<String, String, Integer, String>) item, pos);
                }
            });
        }

        // Routing for grid 1: EventActivity by default, CattleTurnedUpActivity for "008", and
        // EventNewActivity for "001", "034" and "026", where "026" also requires network.
        this.mainWorkGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportOperation(firstGroupItems.get(position).second);
                Intent intent = new Intent(activity, EventActivity.class);
                // Tapping "034" stores "1" under its versioned key with a synchronous commit and
                // hides the badge on the tapped view at once, so it stays hidden when the adapter
                // rebinds.
                if (firstGroupItems.get(position).second.equals("034")) {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("operation", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(DeviceUtils.getAppVersionName() + "OPERATION_FRAGMENT" + firstGroupItems.get(position).second, "1").commit();
                    TextView newImg = (TextView) view.findViewById(R.id.new_img);
                    newImg.setVisibility(View.GONE);
                }
                if (firstGroupItems.get(position).second.equals("008")) {
                    intent.setClass(activity, CattleTurnedUpActivity.class);
                } else {
                    intent.setClass(activity, EventActivity.class);
                }
                // Without network, "026" shows message I0056 from FarmDbManager in a dialog and
                // starts nothing.
                if (firstGroupItems.get(position).second.equals("026")) {
                    if (DeviceUtils.isNetworkConnected()) {
                        intent.setClass(activity, EventNewActivity.class);
                        intent.putExtra("comefrom", firstGroupItems.get(position).second);
                        activity.startActivity(intent);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                } else {
                    intent.putExtra("comefrom", firstGroupItems.get(position).second);
                    // This check comes after the "008" choice, so for "001" and "034"
                    // EventNewActivity wins.
                    if (firstGroupItems.get(position).second.equals("001") || firstGroupItems.get(position).second.equals("034")) {
                        intent.setClass(activity, EventNewActivity.class);
                    }
                    activity.startActivity(intent);
                }
            }
        });

        // Grid 2 routing is a series of independent checks on the mode code; the last matching
        // setClass decides the target, and every code is passed as "comefrom".
        this.mainWorkGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportOperation(secondGroupItems.get(position).second);
                Intent intent = new Intent(activity, EventActivity.class);
                if (secondGroupItems.get(position).second.equals("019")) {
                    EventTracker.trackEvent("2009", "cxnc", null);
                } else if (secondGroupItems.get(position).second.equals("020")) {
                    EventTracker.trackEvent("2010", "cxnc", null);
                }
                if (secondGroupItems.get(position).second.equals("002") || secondGroupItems.get(position).second.equals("021") || secondGroupItems.get(position).second.equals("019") || secondGroupItems.get(position).second.equals("020")) {
                    intent.setClass(activity, EventActivity.class);
                }
                // These three codes store their versioned badge key and hide the tapped view's
                // badge.
                if (secondGroupItems.get(position).second.equals("022") || secondGroupItems.get(position).second.equals("027") || secondGroupItems.get(position).second.equals("同期任务")) {
                    SharedPreferences operation = getContext().getSharedPreferences("operation", Context.MODE_PRIVATE);
                    String versionName = DeviceUtils.getAppVersionName();
                    operation.edit().putString(versionName + "OPERATION_FRAGMENT" + secondGroupItems.get(position).second, "1").commit();
                    TextView newImg = (TextView) view.findViewById(R.id.new_img);
                    newImg.setVisibility(View.GONE);
                }
                // Example: "003" moves from EventActivity to EventNewActivity here, while "002",
                // "021", "019" and "020" stay on EventActivity.
                if (secondGroupItems.get(position).second.equals("003") || secondGroupItems.get(position).second.equals("004") || secondGroupItems.get(position).second.equals("025") || secondGroupItems.get(position).second.equals("022") || secondGroupItems.get(position).second.equals("027")) {
                    intent.setClass(activity, EventNewActivity.class);
                }
                // The sync-task tile goes to SyncListActivity and also carries a "titleFlg" extra
                // holding the same label.
                if (secondGroupItems.get(position).second.equals("同期任务")) {
                    intent.putExtra("titleFlg", "同期任务");
                    intent.setClass(activity, SyncListActivity.class);
                }
                if (secondGroupItems.get(position).second.equals("006")) {
                    intent.setClass(activity, EventCalvingActivity.class);
                }

                intent.putExtra("comefrom", secondGroupItems.get(position).second);
                activity.startActivity(intent);
            }
        });

        // Grid 3 routing: "016", "017", "024" and "028" to "033" open EventNewActivity; "005",
        // "023", "025" and any code not listed keep EventActivity. The code is always passed as
        // "comefrom".
        this.mainWorkGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportOperation(thirdGroupItems.get(position).second);
                Intent intent = new Intent(activity, EventActivity.class);
                // Only "033" carries a badge in this grid; tapping stores its versioned key and
                // hides the badge before routing.
                if (thirdGroupItems.get(position).second.equals("033")) {
                    SharedPreferences sharedPreferences = getContext().getSharedPreferences("operation", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putString(DeviceUtils.getAppVersionName() + "OPERATION_FRAGMENT" + thirdGroupItems.get(position).second, "1").commit();

                    TextView newImg = (TextView) view.findViewById(R.id.new_img);
                    newImg.setVisibility(View.GONE);
                }
                switch (thirdGroupItems.get(position).second) {
                    case "005":
                        break;
                    case "016":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "017":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "023":
                        break;
                    case "024":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "025":
                        break;
                    case "028":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "029":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "030":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "031":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "032":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                    case "033":
                        intent.setClass(activity, EventNewActivity.class);
                        break;
                }
                intent.putExtra("comefrom", thirdGroupItems.get(position).second);
                activity.startActivity(intent);
            }
        });

        // Grid 4 routing matches on the caption (first), not the mode code. A tile whose caption
        // came from FarmDbManager and differs from these labels matches no branch and does nothing
        // beyond reportOperation.
        this.mainWorkGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                reportOperation(fourthGroupItems.get(position).second);
                SharedPreferences operation = activity.getSharedPreferences("operation", Context.MODE_PRIVATE);
                TextView newImg = (TextView) view.findViewById(R.id.new_img);
                // Every branch needs network; offline, message I0056 is shown in a dialog and no
                // screen starts.
                if (fourthGroupItems.get(position).first.equals(getString(R.string.commodity_milk))) {
                    if (DeviceUtils.isNetworkConnected()) {
                        // openActivity passes the caption as "comefrom".
                        openActivity(MilkSaleActivity.class, fourthGroupItems.get(position).first);
                    } else {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                } else if (fourthGroupItems.get(position).first.equals("个体奶量")) {
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        Intent intent = new Intent(activity, MilkRecordActivity.class);
                        intent.putExtra("comefrom", fourthGroupItems.get(position).first);
                        startActivity(intent);
                    }
                } else if (fourthGroupItems.get(position).first.equals("日总奶量")) {
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        // AllMilkActivity is started without any extra.
                        Intent intent = new Intent(activity, AllMilkActivity.class);
                        startActivity(intent);
                    }
                } else if (fourthGroupItems.get(position).first.equals("宾州筛") || fourthGroupItems.get(position).first.equals("粪便筛")) {
                    if (!DeviceUtils.isNetworkConnected()) {
                        DialogHelper.showContentDialog(activity, new String[]{FarmDbManager.getMsgContent("I0056")});
                    } else {
                        // The badge key uses the mode code while the branch tests the caption. The
                        // badge is marked seen only after the network check passes, so an offline
                        // tap leaves it showing.
                        operation.edit().putString(DeviceUtils.getAppVersionName() + "OPERATION_FRAGMENT" + fourthGroupItems.get(position).second, "1").commit();
                        newImg.setVisibility(View.GONE);
                        Intent intent = new Intent(activity, NormalPennsylvaniaActivity.class);
                        // Both screens share NormalPennsylvaniaActivity and are told apart by the
                        // "pageTag" extra, "001" or "002"; the default case adds none.
                        switch (fourthGroupItems.get(position).first) {
                            case "宾州筛":
                                intent.putExtra("pageTag", "001");
                                break;
                            case "粪便筛":
                                intent.putExtra("pageTag", "002");
                                break;
                            default:
                                break;
                        }
                        intent.putExtra("comefrom", fourthGroupItems.get(position).first);
                        startActivity(intent);

                    }
                }
            }
        });

    }
}
