/*
 * Shows cattle in seven lists, lets the user select some of them, and sends the selection on to a
 * collection screen or a batch-operation screen. Which screen variant appears depends on the
 * "titleFlg" intent extra, stored in operationType. loadData reads the seven lists from
 * BreedingPredictRepository on a worker thread; onResult does the same when a house filter is
 * chosen. Either path then posts message 1 to handler, which on the main thread builds one adapter
 * per list, wires the bottom bar and its two popups, and sets which sections are visible. Every
 * adapter, the bottom bar provider and the outgoing intents share selectedList. addContents,
 * deleteContents, refreshAdapters and onActivityResult change it, and the last of these reloads
 * the lists after a launched screen returns. operationType also picks the layout, the labels, the
 * permission codes and the tracked event ids.
 */
package com.dradevo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.adapter.TaskPredictAdapter;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.FiveParamProvider;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.PageJumpCallback;
import com.dradevo.callback.SimpleActionCallback;
import com.dradevo.external.XListView.XListView;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.cattle.list.CattleListPresenter;
import com.dradevo.task.predict.BreedingPredictRepository;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.TitleLayout;
import com.dradevo.widget.bottom.BottomContainerNew;
import com.dradevo.widget.popup.BreedPopup;
import com.dradevo.widget.popup.ContentPopup;
import com.dradevo.widget.popup.SyncOptionPopup;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleStringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Receives row check and row tap callbacks from TaskPredictAdapter, the house filter result from
 * the tab popups, and load-more requests from lvChaoqi.
 */
public class TaskPredictActivityTemp extends BaseActivity implements PageJumpCallback,
        ListResultCallback, XListView.IXListViewListener {

    @ViewInject(R.id.tv_sanshihou_count)
    TextView tvSanshihouCount;
    @ViewInject(R.id.tv_quanbu_count)
    TextView tvQuanbuCount;
    @ViewInject(R.id.ll_buxiang)
    LinearLayout llBuxiang;
    @ViewInject(R.id.ll_chaoqi)
    LinearLayout llChaoqi;
    @ViewInject(R.id.ll_sanrinei)
    LinearLayout llSanrinei;
    @ViewInject(R.id.ll_sidaoqi)
    LinearLayout llSidaoqi;
    @ViewInject(R.id.ll_badaosanshi)
    LinearLayout llBadaosanshi;
    @ViewInject(R.id.ll_sanshihou)
    LinearLayout llSanshihou;
    @ViewInject(R.id.ll_quanbu)
    LinearLayout llQuanbu;
    @ViewInject(R.id.iv_buxiang)
    ImageView ivBuxiang;
    @ViewInject(R.id.iv_chaoqi)
    ImageView ivChaoqi;
    @ViewInject(R.id.iv_sanrinei)
    ImageView ivSanrinei;
    @ViewInject(R.id.iv_sidaoqi)
    ImageView ivSidaoqi;
    @ViewInject(R.id.iv_badaosanshi)
    ImageView ivBadaosanshi;
    @ViewInject(R.id.iv_sanshihou)
    ImageView ivSanshihou;
    @ViewInject(R.id.iv_quanbu)
    ImageView ivQuanbu;
    @ViewInject(R.id.view_buxiang)
    View viewBuxiang;
    @ViewInject(R.id.view_chaoqi)
    View viewChaoqi;
    @ViewInject(R.id.view_sanrinei)
    View viewSanrinei;
    @ViewInject(R.id.view_sanshihou)
    View viewSanshihou;
    @ViewInject(R.id.imgbtn_left)
    ImageView imgbtnLeft;
    @ViewInject(R.id.txt_title)
    TextView txtTitle;
    @ViewInject(R.id.layout_nomessage)
    RelativeLayout layoutNomessage;
    @ViewInject(R.id.scrollview)
    ScrollView scrollview;
    @ViewInject(R.id.bottom_container)
    BottomContainerNew bottomContainer;
    @ViewInject(R.id.title_lable)
    TitleLayout titleLayout;
    @ViewInject(R.id.lv_buxiang)
    ListView lvBuxiang;

    /**
     * Built in initLayout from the same "titleFlg" extra that initData later copies into
     * operationType. Every load and single-cattle lookup goes through it.
     */
    BreedingPredictRepository taskModel;
    /**
     * Set in initData before loadData runs. Many switch statements and equals calls read it, so it
     * must not be null, or they throw a NullPointerException.
     */
    String operationType;
    /**
     * Set by onResult. updateVisibility checks it to choose between the two empty-screen layouts.
     */
    private List<String> houseFilterList;
    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;
    /**
     * Kept as a field so that refreshAdapters can refresh the lvChaoqi adapter directly instead of
     * casting getAdapter.
     */
    TaskPredictAdapter chaoqiAdapter;
    /**
     * Only created when operationType is not "0012". That layout uses the scroll view of sections
     * instead of tabs.
     */
    CattleListPresenter titleModel;
    /**
     * The tab popups built by titleModel. handleBack passes them to cancelActiveItems. They stay
     * null for "0012", but handleBack never reads them for that code.
     */
    List<ContentPopup> titleItems;
    /**
     * Screen height minus the status bar and the bottom bar, computed in initData. It is passed to
     * SyncOptionPopup as its height.
     */
    int listHeight;

    /**
     * The seven list fields are filled in loadData from map keys of the same names. Message 1,
     * updateVisibility and addContents call size() on all of them, so the repository map must
     * supply every key.
     */
    List<TenParamModel> buxiangList;
    List<TenParamModel> chaoqiList;
    List<TenParamModel> sanrineiList;
    List<TenParamModel> sidaoqiList;
    List<TenParamModel> badaosanshiList;
    List<TenParamModel> sanshihouList;
    List<TenParamModel> quanbuList;
    List<TenParamModel> unusedList;
    List<TenParamModel> unusedList2;
    /**
     * Shown before each background load. It is cancelled at the end of message 1 and again in
     * onDestroy.
     */
    LoadingDialog loadingDialog;
    @ViewInject(R.id.lv_chaoqi)
    XListView lvChaoqi;
    @ViewInject(R.id.lv_sanrinei)
    ListView lvSanrinei;
    @ViewInject(R.id.lv_sidaoqi)
    ListView lvSidaoqi;
    @ViewInject(R.id.lv_badaosanshi)
    ListView lvBadaosanshi;
    @ViewInject(R.id.lv_sanshihou)
    ListView lvSanshihou;
    @ViewInject(R.id.lv_quanbu)
    ListView lvQuanbu;

    @ViewInject(R.id.loadmore_buxiang)
    TextView loadmoreBuxiang;
    @ViewInject(R.id.loadmore_chaoqi)
    TextView loadmoreChaoqi;
    @ViewInject(R.id.loadmore_sanrinei)
    TextView loadmoreSanrinei;
    @ViewInject(R.id.loadmore_sidaoqi)
    TextView loadmoreSidaoqi;
    @ViewInject(R.id.loadmore_badaosanshi)
    TextView loadmoreBadaosanshi;
    @ViewInject(R.id.loadmore_sanshihou)
    TextView loadmoreSanshihou;
    @ViewInject(R.id.loadmore_quanbu)
    TextView loadmoreQuanbu;
    @ViewInject(R.id.title_buxiang)
    TextView titleBuxiang;
    @ViewInject(R.id.title_chaoqi)
    TextView titleChaoqi;
    @ViewInject(R.id.title_sanrinei)
    TextView titleSanrinei;
    @ViewInject(R.id.title_sidaoqi)
    TextView titleSidaoqi;
    @ViewInject(R.id.title_badaosanshi)
    TextView titleBadaosanshi;
    @ViewInject(R.id.title_sanshihou)
    TextView titleSanshihou;
    @ViewInject(R.id.title_quanbu)
    TextView titleQuanbu;

    @ViewInject(R.id.tv_buxiang_count)
    TextView tvBuxiangCount;
    @ViewInject(R.id.tv_chaoqi_count)
    TextView tvChaoqiCount;
    @ViewInject(R.id.tv_sanrinei_count)
    TextView tvSanrineiCount;
    @ViewInject(R.id.tv_sidaoqi_count)
    TextView tvSidaoqiCount;
    @ViewInject(R.id.tv_badaosanshi_count)
    TextView tvBadaosanshiCount;

    /**
     * The current selection. Each entry holds a cattle number as the first para, a subtitle as the
     * second and a cattle id as the third. Every assignment uses an ArrayList, so the Serializable
     * casts in the intents hold. onResult and onActivityResult replace the list rather than clear
     * it.
     */
    List<FiveParamModel> selectedList = new ArrayList<>();
    /**
     * Page counters start at 1. A section shows the first page*20 items, so page 2 shows at most
     * 40.
     */
    int buxiangPage = 1;
    int chaoqiPage = 1;
    int sanrineiPage = 1;
    int sidaoqiPage = 1;
    int badaosanshiPage = 1;
    int sanshihouPage = 1;
    int quanbuPage = 1;
    /**
     * toggleList reads these flags to decide whether to show a section's load-more text when the
     * section is expanded. updateVisibility and the load-more clicks update them.
     */
    boolean buxiangHasMore = false;
    boolean chaoqiHasMore = false;
    boolean sanrineiHasMore = false;
    boolean sidaoqiHasMore = false;
    boolean badaosanshiHasMore = false;
    boolean sanshihouHasMore = false;
    boolean quanbuHasMore = false;
    /**
     * loadData checks this flag. Every assignment to it sets true, so each loadData call starts a
     * load.
     */
    private boolean needReload = true;
    /**
     * Created as an Activity field, so it is bound to the main looper. The worker threads in
     * loadData and onResult post here through sendMessageWhat. Message 1 rebuilds the UI, message
     * 2 sets dated titles for "0012", and message 3 sets fixed titles for "0011".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Replaces four section titles with string resources.
                    titleBuxiang.setText(getString(R.string.taskPredicFirstSeed));
                    titleChaoqi.setText(getString(R.string.taskPredicAfterBorn));
                    titleSanshihou.setText(getString(R.string.taskPredicCheckNoPreg));
                    titleBadaosanshi.setText(getString(R.string.taskPredicCheckMisCarry));
                    break;
                // Runs after all seven list fields have been assigned. It rebuilds adapters, the
                // bottom bar and visibility from scratch each time.
                case 1:

                    // The counts show the full list sizes, not the paged slice that the adapters
                    // hold.
                    tvBuxiangCount.setText(buxiangList.size() + "");
                    tvSanshihouCount.setText(sanshihouList.size() + "");
                    tvQuanbuCount.setText(quanbuList.size() + "");
                    tvBadaosanshiCount.setText(badaosanshiList.size() + "");
                    tvSidaoqiCount.setText(sidaoqiList.size() + "");
                    tvSanrineiCount.setText(sanrineiList.size() + "");
                    // Takes the first page*20 items, or the whole list if it is shorter. With 45
                    // items on page 1 this gives subList(0, 20); with 12 items it gives subList(0,
                    // 12). subList returns a view backed by the list, so the adapters see later
                    // clears of these lists.
                    List<TenParamModel> buxiangL =
                            buxiangList.size() > buxiangPage * 20 ? buxiangList.subList(0, buxiangPage * 20)
                                    : buxiangList.subList(0, (buxiangList.size()));
                    List<TenParamModel> chaoqiL =
                            chaoqiList.size() > chaoqiPage * 20 ? chaoqiList.subList(0, chaoqiPage * 20)
                                    : chaoqiList.subList(0, (chaoqiList.size()));
                    List<TenParamModel> sanrineiL =
                            sanrineiList.size() > sanrineiPage * 20 ? sanrineiList.subList(0, sanrineiPage * 20)
                                    : sanrineiList.subList(0, (sanrineiList.size()));
                    List<TenParamModel> sidaoqiL =
                            sidaoqiList.size() > sidaoqiPage * 20 ? sidaoqiList.subList(0, sidaoqiPage * 20)
                                    : sidaoqiList.subList(0, (sidaoqiList.size()));
                    List<TenParamModel> badaosanshiL =
                            badaosanshiList.size() > badaosanshiPage * 20 ? badaosanshiList.subList(0,
                                    badaosanshiPage * 20) : badaosanshiList.subList(0, (badaosanshiList.size()));
                    List<TenParamModel> sanshihouL =
                            sanshihouList.size() > sanshihouPage * 20 ? sanshihouList.subList(0,
                                    sanshihouPage * 20) : sanshihouList.subList(0, (sanshihouList.size()));
                    List<TenParamModel> quanbuL =
                            quanbuList.size() > quanbuPage * 20 ? quanbuList.subList(0,
                                    quanbuPage * 20) : quanbuList.subList(0, (quanbuList.size()));
                    // Each adapter gets this activity as its callback and the shared selectedList,
                    // so checked rows can be matched against the current selection.
                    lvBuxiang.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this, buxiangL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    // This instance is stored so that refreshAdapters can reach it.
                    chaoqiAdapter = new TaskPredictAdapter(TaskPredictActivityTemp.this, chaoqiL,
                            operationType, TaskPredictActivityTemp.this, selectedList);
                    lvChaoqi.setAdapter(chaoqiAdapter);
                    lvSanrinei.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this, sanrineiL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    lvSidaoqi.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this, sidaoqiL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    lvBadaosanshi.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this,
                            badaosanshiL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    lvSanshihou.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this,
                            sanshihouL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    lvQuanbu.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this,
                            quanbuL,
                            operationType, TaskPredictActivityTemp.this, selectedList));
                    // Label for the bottom bar's second button, chosen by operationType. Codes not
                    // listed leave it empty. "015" takes its label from FarmDbManager.
                    String position = "";
                    switch (operationType) {
                        case "0011":
                            position = getString(R.string.operation);
                            break;
                        case "0012":
                            position = getString(R.string.seed);
                            break;
                        case "004":
                            position = "初检";
                            break;
                        case "025":
                            position = "复检";
                            break;
                        case "005":
                            position = getString(R.string.dry);
                            break;
                        case "013":
                        case "1001":
                        case "1002":
                            position = getString(R.string.transfer);
                            break;
                        case "待观察":
                            position = "发情";
                            break;
                        case "015":
                            position = FarmDbManager.getOperationName(operationType);
                            break;
                        default:
                            break;
                    }

                    // The collect popup is added first and the breed popup second, the same order
                    // as the labels "收藏" and position passed to setup.
                    List<ContentPopup> popups = new ArrayList<>();
                    BreedPopup collectPopup = new BreedPopup(TaskPredictActivityTemp.this);
                    // Tracks an event per code, then requires permission "001" on the collection
                    // table. It then turns the selection into CattleQueryModel entries for
                    // CollectionNameSetActivity.
                    collectPopup.setCallback(new SimpleActionCallback() {
                        @Override
                        public void onAction() {
                            switch (operationType) {
                                case "0011":
                                    EventTracker.trackEvent("1010", "cxnc", null);
                                    break;
                                case "0012":
                                    EventTracker.trackEvent("1111", "cxnc", null);
                                    break;
                                case "004":
                                    EventTracker.trackEvent("1112", "cxnc", null);
                                    break;
                                case "025":
                                    EventTracker.trackEvent("1113", "cxnc", null);
                                    break;
                                case "005":
                                    EventTracker.trackEvent("1114", "cxnc", null);
                                    break;
                                case "013":
                                    EventTracker.trackEvent("1115", "cxnc", null);
                                    break;
                                case "1001":
                                    EventTracker.trackEvent("1121", "cxnc", null);
                                    break;
                                case "1002":
                                    EventTracker.trackEvent("1124", "cxnc", null);
                                    break;
                                case "015":
                                    EventTracker.trackEvent("1116", "cxnc", null);
                                    break;
                                default:
                                    break;
                            }
                            if (!PowerDao.hasPermission(LoginSession.getUserId(TaskPredictActivityTemp.this),
                                    LoginSession.getFarmId(TaskPredictActivityTemp.this), "001",
                                    PowerDao.COLLECTION_TABLE)) {
                                Toast.makeText(TaskPredictActivityTemp.this, PowerDao.NO_PERMISSION_MSG,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The first para is read as the cattle number and the third as the
                                // cattle id, matching the order addContents uses to build the
                                // entries.
                                List<CattleQueryModel> cattleQueryModelList = new ArrayList<>();
                                int size = selectedList.size();
                                for (int i = 0; i < size; i++) {
                                    FiveParamModel fiveParamModel = selectedList.get(i);
                                    CattleQueryModel cattleQueryModel = new CattleQueryModel();
                                    cattleQueryModel.cattle_no = fiveParamModel.getFirstPara();
                                    cattleQueryModel.cattle_id = fiveParamModel.getThirdPara();
                                    cattleQueryModelList.add(cattleQueryModel);
                                }
                                Intent intent = new Intent(TaskPredictActivityTemp.this, CollectionNameSetActivity.class);
                                intent.putExtra("cattleQueryModelList", (Serializable) cattleQueryModelList);
                                startActivity(intent);
                            }
                        }
                    });
                    // Handles the operation button. The event is reported first. "0011" then opens
                    // a choice popup; the other listed codes go straight to a permission check and
                    // a batch screen. Codes outside both branches only report the event.
                    BreedPopup breedPopup = new BreedPopup(TaskPredictActivityTemp.this);
                    breedPopup.setCallback(new SimpleActionCallback() {
                        @Override
                        public void onAction() {
                            reportOperation(operationType);
                            String fromOperation = operationType;
                            // For "0011" the popup returns the chosen label through onError.
                            // startBatchProcess maps the two labels to "002" and "003", and other
                            // labels do nothing.
                            if (operationType.equals("0011")) {
                                SyncOptionPopup popup = new SyncOptionPopup(TaskPredictActivityTemp.this,
                                        listHeight, "0011");
                                popup.setListener(new ErrorCallback() {
                                    @Override
                                    public void onError(String page) {
                                        switch (page) {
                                            case "发情":
                                                startBatchProcess("002", selectedList);
                                                break;
                                            case "配种":
                                                startBatchProcess("003", selectedList);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                // The popup is anchored with showDelayed on the bottom bar and
                                // then shown.
                                popup.showDelayed(bottomContainer);
                                popup.show();
                            } else if (operationType.equals("0012") || operationType.equals("1001")
                                    || operationType.equals("1002")
                                    || operationType.equals("004")
                                    || operationType.equals("025")
                                    || operationType.equals("013")
                                    || operationType.equals("015")
                                    || operationType.equals("005")) {
                                // Only the local copy changes, so a reload after the batch
                                // screen still loads "0012". The routing check below reads it to
                                // send this case to EventNewActivity.
                                if (operationType.equals("0012")) {
                                    fromOperation = "003";
                                }
                                // "013", "1001" and "1002" are checked against page code "008"
                                // through mapPageCode.
                                if (operationType.equals("013")
                                        || operationType.equals("1001")
                                        || operationType.equals("1002")) {
                                    fromOperation = "008";
                                }
                                // Needs operate permission for the mapped code. Without it only a
                                // toast appears and nothing is launched.
                                if (PowerDao.hasPermission(LoginSession.getUserId(TaskPredictActivityTemp.this),
                                        LoginSession.getFarmId(TaskPredictActivityTemp.this),
                                        PowerDao.mapPageCode(fromOperation), PowerDao.OPERATE_TABLE)) {
                                    // Targets BatchProcessActivityTemp by default. The routing
                                    // check below may switch the target to EventNewActivity while
                                    // keeping the extras.
                                    Intent intent2 = new Intent(TaskPredictActivityTemp.this,
                                            BatchProcessActivityTemp.class);
                                    // Passes the live selectedList object, not a copy made here.
                                    intent2.putExtra("dates", (Serializable) selectedList);
                                    // "013", "1001" and "1002" pass their own code. The rest pass
                                    // fromOperation, which holds "003" for "0012".
                                    if (operationType.equals("013")) {
                                        intent2.putExtra("fromOperation", operationType);
                                    } else if (operationType.equals("1001")) {
                                        intent2.putExtra("fromOperation", "1001");
                                    } else if (operationType.equals("1002")) {
                                        intent2.putExtra("fromOperation", "1002");
                                    } else {
                                        intent2.putExtra("fromOperation", fromOperation);
                                    }
                                    // "0012" (fromOperation "003"), "004" and "025" are sent to
                                    // EventNewActivity. They carry the comefrom code and
                                    // batchProcess "1038" on top of the batch extras.
                                    if (fromOperation.equals("003")
                                            || operationType.equals("004")
                                            || operationType.equals("025")
                                            ) {
                                        intent2.setClass(getApplicationContext(), EventNewActivity.class);

                                        intent2.putExtra("comefrom", fromOperation);
                                        intent2.putExtra("batchProcess", "1038");
                                    }
                                    // Uses request code 0. onActivityResult tells outcomes apart
                                    // only by result code.
                                    startActivityForResult(intent2, 0);
                                } else {
                                    Toast.makeText(TaskPredictActivityTemp.this, PowerDao.NO_PERMISSION_MSG,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    popups.add(collectPopup);
                    popups.add(breedPopup);
                    // The total is the sum of all seven full list sizes. getModels reads the
                    // selectedList field at each call, so it follows later reassignments.
                    // setLoading(b) selects every item or none through refreshAdapters.
                    bottomContainer.setup(buxiangList.size() + chaoqiList.size() + sanrineiList.size()
                                    + sidaoqiList.size() + badaosanshiList.size() + sanshihouList.size()
                                    + quanbuList.size(), popups, "收藏", position,
                            R.drawable.bottom_select_yellow, R.drawable.bottom_select_blue, new FiveParamProvider() {
                                @Override
                                public List<FiveParamModel> getModels() {
                                    return selectedList;
                                }

                                @Override
                                public void setLoading(boolean b) {
                                    refreshAdapters(b);
                                }
                            });
                    // Creates a new ClickHandler on each rebuild, replacing the previous
                    // listeners.
                    bindClickListeners();
                    // updateVisibility runs before the hideEmptyTitle calls. Each hideEmptyTitle
                    // then hides the load-more text of a section whose list is currently
                    // collapsed.
                    updateVisibility();
                    hideEmptyTitle(lvBuxiang, loadmoreBuxiang);
                    hideEmptyTitle(lvSanrinei, loadmoreSanrinei);
                    hideEmptyTitle(lvSidaoqi, loadmoreSidaoqi);
                    hideEmptyTitle(lvBadaosanshi, loadmoreBadaosanshi);
                    hideEmptyTitle(lvSanshihou, loadmoreSanshihou);
                    hideEmptyTitle(lvQuanbu, loadmoreQuanbu);
                    // The dialog closes only after the whole UI has been rebuilt.
                    loadingDialog.cancel();
                    break;
                // loadData posts this message before it assigns the list fields. On the first load
                // the lists may still be null, which the null checks cover; on reloads they may
                // still hold the previous data.
                case 2:
                    if (buxiangList != null && buxiangList.size() > 0) {
                        viewBuxiang.setVisibility(View.VISIBLE);
                        titleBuxiang.setText(getString(R.string.today) + "(" + DateUtils
                                .formatDate(new Date(),
                                        getString(R.string.formatMonthDay) + ")"));
                    }
                    // Yesterday is now minus 24*3600*1000 = 86,400,000 ms. That product fits in an
                    // int.
                    if (sanrineiList != null && sanrineiList.size() > 0) {
                        viewSanrinei.setVisibility(View.VISIBLE);
                        titleSanrinei.setText(getString(R.string.yesterday) + "(" + DateUtils
                                .formatDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000),
                                        getString(R.string.formatMonthDay)) + ")");
                    }
                    // Two days back is 2*24*3600*1000 = 172,800,000 ms, still below the int limit
                    // of about 2.147 billion.
                    if (sanshihouList != null && sanshihouList.size() > 0) {
                        viewSanshihou.setVisibility(View.VISIBLE);
                        titleSanshihou
                                .setText(getString(R.string.daybefor) + "(" + DateUtils.formatDate(new Date(System
                                        .currentTimeMillis() - 2 * 24 * 3600 * 1000), getString(R.string.formatMonthDay))
                                        + ")");
                    }
                    break;
                // Posted by loadData for "0011" and fills four section titles with fixed text.
                case 3:
                    titleBuxiang.setText("产后牛");
                    titleChaoqi.setText("后备牛");
                    titleSanrinei.setText("未孕牛");
                    titleSidaoqi.setText("流产牛");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initLayout() {
        // Inflates the layout and injects the views before setContentView. The @ViewInject fields
        // are therefore set when initData runs.
        View inflate = View.inflate(this, R.layout.activity_task_predict_temp, null);
        ViewUtils.inject(this, inflate);
        setContentView(inflate);
        taskModel = new BreedingPredictRepository(TaskPredictActivityTemp.this, getIntent().getStringExtra("titleFlg"));
        loadingDialog = new LoadingDialog(TaskPredictActivityTemp.this, 0, false, false);
    }

    /**
     * True after onResult receives a non-empty house list. onActivityResult checks it to reload
     * only chaoqiList through queryFilteredPredict instead of calling loadData.
     */
    private boolean houseFilterActive = false;//是否有效筛选

    /**
     * Receives the new checkbox state from an adapter row and adds the row to or removes it from
     * selectedList.
     */
    @Override
    public void onViewChecked(View view, boolean isChecked) {
        if (isChecked) {
            addContents(view);
        } else {
            deleteContents(view);
        }
    }

    /**
     * Unlike onViewChecked, this flips the checkbox itself, then updates the selection to match
     * the new state.
     */
    @Override
    public void onCheckBoxBound(CheckBox cb, View view) {
        if (cb.isChecked()) {
            cb.setChecked(false);
            deleteContents(view);
        } else {
            cb.setChecked(true);
            addContents(view);
        }
    }

    /**
     * Hides a section's load-more text while its list is collapsed (GONE). A visible list leaves
     * the text as it is.
     */
    public void hideEmptyTitle(ListView lv, TextView textview) {
        if (lv.getVisibility() == View.GONE) {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Quoted house ids joined with commas and a trailing comma; for ids a and b this is
     * "'a','b',". An empty list gives "" and turns filtering off.
     */
    String selectedHouseIds = "";

    /**
     * Resets the selection and rebuilds the id string, then queries only chaoqiList on a worker
     * thread. The other six lists keep their previous contents. Message 1 then rebuilds the
     * adapters with the new data.
     */
    @Override
    public void onResult(String x, List<String> list) {
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                houseFilterList = list;
                houseFilterActive = true;
                // New lists, not cleared ones: the shown adapters read the old ones until message 1.
                chaoqiList = new ArrayList<>();
                selectedList = new ArrayList<>();
                selectedHouseIds = "";
                for (String houseId : list) {
                    selectedHouseIds += "'" + houseId + "',";
                }
                // A filter result with no houses means no filter, so later reloads go back through
                // loadData.
                if ("".equals(selectedHouseIds)) {
                    houseFilterActive = false;
                }
                chaoqiList = taskModel.queryFilteredPredict(selectedHouseIds);
                sendMessageWhat(1);
            }
        }).start();
    }

    /**
     * Builds one selection entry per item: the first para, the subtitle that getSubtitle picks for
     * operationType, and the tenth para in the third slot.
     */
    public void addAllToSelected(List<TenParamModel> temp) {
        for (int i = 0; i < temp.size(); i++) {
            selectedList.add(new FiveParamModel(temp.get(i)
                    .getFirstPara(),
                    getSubtitle(temp, i),
                    temp.get(i)
                            .getTenthPara()));
        }
    }

    /**
     * Selects every item in all seven full lists, not only the shown pages, or clears the
     * selection; then each adapter redraws. The casts need the TaskPredictAdapter instances set in
     * message 1, so this must not run before the first rebuild.
     */
    public void refreshAdapters(boolean bool) {
        selectedList.clear();
        if (bool) {
            addAllToSelected(buxiangList);
            addAllToSelected(chaoqiList);
            addAllToSelected(sanrineiList);
            addAllToSelected(sidaoqiList);
            addAllToSelected(badaosanshiList);
            addAllToSelected(sanshihouList);
            addAllToSelected(quanbuList);
        }
        ((TaskPredictAdapter) lvBuxiang.getAdapter()).refresh();
        chaoqiAdapter.refresh();
        ((TaskPredictAdapter) lvSanrinei.getAdapter()).refresh();
        ((TaskPredictAdapter) lvSidaoqi.getAdapter()).refresh();
        ((TaskPredictAdapter) lvBadaosanshi.getAdapter()).refresh();
        ((TaskPredictAdapter) lvSanshihou.getAdapter()).refresh();
        ((TaskPredictAdapter) lvQuanbu.getAdapter()).refresh();
    }


    /**
     * Reads the row's cattle number and cattle id from its text views. The second value comes from
     * tv_3's tag when the tag is non-null and not empty, and from its text otherwise. A null tag
     * with text "X" gives "X".
     */
    public void addContents(View view) {
        String cattleno = ((TextView) view.findViewById(R.id.item_oxNo)).getText()
                .toString();
        TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
        String para3 = tv3.getTag() == null ? "" : tv3.getTag()
                .toString();
        if (para3.equals("")) {
            para3 = tv3.getText()
                    .toString();
        }
        String cattleid = ((TextView) view.findViewById(R.id.item_Oxid)).getText()
                .toString();
        selectedList.add(new FiveParamModel(cattleno, para3, cattleid));
        // Passes the sum of the full list sizes, not the selection size, the same total that setup
        // received.
        bottomContainer.setTotal(buxiangList.size() + chaoqiList.size() + sanrineiList.size() +
                sidaoqiList.size() + badaosanshiList.size() + sanshihouList.size() + quanbuList
                .size());
    }

    @Override
    protected void initData() {
        // The bottom bar must already be measured for getViewHeight to return a real height. A
        // failed status-bar lookup counts as 0.
        listHeight = ScreenUtils.getScreenHeight(this) - getStatusBarHeight(this)
                - ScreenUtils.getViewHeight(bottomContainer);
        // Gives the container the focus, so no other view holds it when the screen opens.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.operation_container);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        operationType = getIntent().getStringExtra("titleFlg");
        // "0012" uses the scroll view of sections below a top margin of px_96 and hides the tab
        // title. Every other code uses lvChaoqi with tabs.
        if ("0012".equals(operationType)) {
            lvChaoqi.setVisibility(View.GONE);
            scrollview.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.px_96), 0, 0);
            scrollview.setLayoutParams(params);
        } else {
            lvChaoqi.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            // Every other code gets tab titles and popups from CattleListPresenter. The same
            // popups are later passed to taskModel.cancelActiveItems on back.
            titleModel = new CattleListPresenter(this);
            titleModel.attachActivity(this);
            titleLayout.setTitles(titleModel.getTabTitles(operationType));
            titleItems = titleModel.buildTabs(operationType, this, this);
            titleLayout.bindPops(titleItems, titleBar);
        }
        txtTitle.setText(getIntent().getStringExtra("titleSet"));
        // This sets lvChaoqi visible even for "0012". updateVisibility in message 1 later fixes
        // the final visibility per code.
        lvChaoqi.setVisibility(View.VISIBLE);
        // Only load-more is used on lvChaoqi, with listener id 0. onRefresh is never triggered
        // because pull refresh is off.
        lvChaoqi.setPullRefreshEnable(false);
        lvChaoqi.setXListViewListener(this, 0);
        lvChaoqi.setRefreshTime();
        lvChaoqi.setPullLoadEnable(true, "");
        // Must come after operationType is set, because the worker thread in loadData reads it.
        loadData();
    }

    /**
     * 通过反射读取系统状态栏高度，失败时返回0
     */
    private int getStatusBarHeight(Activity activity) {
        int height = 0;
        try {
            // Looks up the platform's status_bar_height dimen id. Any failure is caught and 0 is
            // returned.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the name is missing. getDimensionPixelSize then throws,
            // and the catch below handles that.
            height = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Called only from the "0011" choice popup, with "002" or "003". Both codes send the selection
     * to BatchProcessActivityTemp under the same request code, 0.
     */
    public void startBatchProcess(String comefrom, List<FiveParamModel> selectedList) {
        if (checkOperationAllowed(comefrom)) {
            Intent intent2 = new Intent(TaskPredictActivityTemp.this, BatchProcessActivityTemp.class);
            if ("002".equals(comefrom)) {
                intent2.putExtra("fromOperation", "002");
                intent2.putExtra("dates", (Serializable) selectedList);

            } else if ("003".equals(comefrom)) {
                intent2.putExtra("fromOperation", "003");
                intent2.putExtra("dates", (Serializable) selectedList);
            }
            startActivityForResult(intent2, 0);
        }
    }


    /**
     * Picks the repository query from operationType on a worker thread. "0011" groups cattle by
     * barn, "0012" loads breeding alerts, "6000" loads pregnancy alerts, and any other code loads
     * all alerts. Message 1 is posted only after all seven fields are assigned.
     */
    public void loadData() {
        if (needReload) {
            loadingDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, List<TenParamModel>> dataList;
                    // Messages 3 and 2 are posted right after the query, before the list fields
                    // change. They only touch titles and null-checked lists.
                    if (operationType.equals("0011")) {
                        dataList = taskModel.groupCattleByBarn();
                        sendMessageWhat(3);
                    } else if (operationType.equals("0012")) {
                        dataList = taskModel.loadBreedingAlerts();
                        sendMessageWhat(2);
                    } else if (operationType.equals("6000")) {
                        dataList = taskModel.loadPregnancyAlerts();
                    } else {
                        dataList = taskModel.loadAllAlerts();
                    }
                    buxiangList = dataList.get("buxiang");
                    chaoqiList = dataList.get("chaoqi");
                    sanrineiList = dataList.get("sanrinei");
                    sidaoqiList = dataList.get("sidaoqi");
                    badaosanshiList = dataList.get("badaosanshi");
                    sanshihouList = dataList.get("sanshihou");
                    quanbuList = dataList.get("quanbu");
                    sendMessageWhat(1);
                }
            }).start();
        }

    }

    /**
     * 向主线程发送handler消息
     *
     * @param i
     */
    private void sendMessageWhat(int i) {
        // Wraps the code in a Message for handler. handleMessage then runs on the main thread.
        Message msg = new Message();
        msg.what = i;
        handler.sendMessage(msg);
    }

    /**
     * "0012" exits at once. Other codes exit only when taskModel.cancelActiveItems agrees for the current
     * tab popups.
     */
    public void handleBack() {
        if (operationType.equals("0012")) {
            finish();
        } else if (taskModel.cancelActiveItems(titleItems)) {
            finish();
        }
    }

    public void deleteContents(View view) {
        //取消选择，从已选列表中移除该牛
        String cattleno = ((TextView) view.findViewById(R.id.item_oxNo)).getText()
                .toString();
        int remove = 0;
        // The loop keeps the last index whose first para matches the row's cattle number, so with
        // duplicate numbers the later entry is removed.
        for (int j = 0; j < selectedList.size(); j++) {
            if (selectedList.get(j)
                    .getFirstPara()
                    .equals(cattleno)) {
                remove = j;
            }
        }
        selectedList.remove(remove);
        bottomContainer.setTotal(buxiangList.size() + chaoqiList.size() + sanrineiList.size() +
                sidaoqiList.size() + badaosanshiList.size() + sanshihouList.size() + quanbuList
                .size());
    }

    /**
     * Handles only the first back key press down (repeat count 0) and consumes it. Back then goes
     * through handleBack, so open tab popups can block the exit.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens the cattle file for the tapped row, with a comefrom code from operationType. "1001"
     * and "1002" both send "008", and codes not listed send no comefrom.
     */
    @Override
    public void jumpToNextPageCallBack(View view) {
        TextView ItemOxid = (TextView) view.findViewById(R.id.item_Oxid);
        Intent intent = new Intent(this, CattleFileActivity.class);
        intent.putExtra("cattleId", ItemOxid.getText()
                .toString());

        switch (operationType) {
            case "004":
                intent.putExtra("comefrom", "004");
                break;
            case "025":
                intent.putExtra("comefrom", "025");
                break;
            case "005":
                intent.putExtra("comefrom", "005");
                break;
            case "015":
                intent.putExtra("comefrom", "015");
                break;
            case "013":
                intent.putExtra("comefrom", "013");
                break;
            case "1001":
                intent.putExtra("comefrom", "008");
                break;
            case "1002":
                intent.putExtra("comefrom", "008");
                break;
            case "0011":
                intent.putExtra("comefrom", "0011");
                break;
            case "0012":
                intent.putExtra("comefrom", "0012");
                break;
            default:
                break;
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 returns the batch list in "dates". Entries whose fifth para is null or
        // "false" stay selected, and the data is reloaded.
        if (resultCode == 2) {
            List<FiveParamModel> dates = (List<FiveParamModel>) data.getSerializableExtra("dates");
            selectedList = new ArrayList<>();
            for (int i = 0; i < dates.size(); i++) {
                if (dates.get(i).getFifthPara() == null || dates.get(i).getFifthPara()
                        .equals("false")) {
                    selectedList.add(dates.get(i));
                }
            }
            needReload = true;
            // With a house filter only chaoqiList is requeried, and that query runs here on the
            // main thread; otherwise loadData reloads everything on a worker thread.
            if (houseFilterActive) {
                chaoqiList = taskModel.queryFilteredPredict(selectedHouseIds);
                sendMessageWhat(1);
            } else {
                loadData();
            }

        } else if (resultCode != 0) {
            // 当进入界面发生跳转后，重新刷新数据
            String cattleId = data.getStringExtra("cattleId");
            FiveParamModel temp;
            // Looks the cattle up again with the query that matches the code. "6000" always gives
            // null, so that cattle is always dropped from the selection and the lists reload.
            if (operationType.equals("0012")) {
                temp = taskModel.findCattleStatusById(cattleId);
            } else if (operationType.equals("0011")) {
                temp = taskModel.findBreedingStatus(
                        getIntent().getStringExtra("houseId"), cattleId);
            } else if (operationType.equals("6000")) {
                temp = null;
            } else {
                temp = taskModel.findPredictById(cattleId);
            }

            List<FiveParamModel> list2 = new ArrayList<>();
            // No record found: the cattle is removed from the selection by id. With selected ids
            // a, b, c and cattleId b, list2 holds a and c.
            if (temp == null) {
                for (int i1 = 0; i1 < selectedList.size(); i1++) {
                    if (!cattleId.equals(selectedList.get(i1)
                            .getThirdPara())) {
                        list2.add(selectedList.get(i1));
                    }
                }
                if (houseFilterActive) {
                    chaoqiList = taskModel.queryFilteredPredict(selectedHouseIds);
                    sendMessageWhat(1);
                } else {
                    loadData();
                }
            } else {
                // Record found: every entry with that id gets its first three paras replaced, all
                // entries are kept, and nothing is reloaded here.
                for (int i1 = 0; i1 < selectedList.size(); i1++) {
                    if (cattleId.equals(selectedList.get(i1)
                            .getThirdPara())) {
                        selectedList.get(i1)
                                .setFirstPara(temp.getFirstPara());
                        selectedList.get(i1)
                                .setSecondPara(temp.getSecondPara());
                        selectedList.get(i1)
                                .setThirdPara(temp.getThirdPara());
                    }
                    list2.add(selectedList.get(i1));
                }
            }
            selectedList = list2;
            needReload = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog in case a load is still showing it when the screen goes away.
        loadingDialog.cancel();
    }

    /**
     * Left empty because initData turns pull refresh off for lvChaoqi.
     */
    @Override
    public void onRefresh(int id) {

    }

    /**
     * Grows lvChaoqi by one page. With 45 items and page 1, 20 < 45 and 45 > 40, so 40 items show
     * and the page becomes 2. On the next call 40 < 45 and 45 <= 60, so all 45 show, load-more
     * turns off, the has-more flag is cleared and the page becomes 3.
     */
    @Override
    public void onLoadMore(int id) {
        if (loadPage(chaoqiPage, chaoqiList, loadmoreChaoqi, lvChaoqi)) {
            chaoqiHasMore = false;
        }
        chaoqiPage++;
    }

    /**
     * One listener serves the section headers, the load-more texts and the back button.
     * bindClickListeners attaches it after each rebuild.
     */
    class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // handleBack decides whether to finish. The lists are cleared only once
                    // finishing has begun.
                    handleBack();
                    // A showing tab popup keeps the screen open, and the adapters still show
                    // these lists.
                    if (isFinishing()) {
                        buxiangList.clear();
                        buxiangList.clear();
                        chaoqiList.clear();
                        sanrineiList.clear();
                        sidaoqiList.clear();
                        badaosanshiList.clear();
                        sanshihouList.clear();
                        quanbuList.clear();
                    }
                    break;
                case R.id.ll_buxiang:
                    // Passes the flag's value at click time, so a later change to the flag affects
                    // only later clicks.
                    toggleList(lvBuxiang, buxiangHasMore, loadmoreBuxiang, ivBuxiang);
                    break;
                case R.id.loadmore_buxiang:
                    // The page counter grows even when loadPage reports that nothing is left.
                    if (loadPage(buxiangPage, buxiangList, loadmoreBuxiang, lvBuxiang)) {
                        buxiangHasMore = false;
                    }
                    buxiangPage++;
                    break;
                case R.id.ll_chaoqi:
                    toggleList(lvChaoqi, chaoqiHasMore, loadmoreChaoqi, ivChaoqi);
                    break;
                case R.id.loadmore_chaoqi:
                    if (loadPage(chaoqiPage, chaoqiList, loadmoreChaoqi, lvChaoqi)) {
                        chaoqiHasMore = false;
                    }
                    chaoqiPage++;
                    break;
                case R.id.ll_sanrinei:
                    toggleList(lvSanrinei, sanrineiHasMore, loadmoreSanrinei, ivSanrinei);
                    break;
                case R.id.loadmore_sanrinei:
                    if (loadPage(sanrineiPage, sanrineiList, loadmoreSanrinei, lvSanrinei)) {
                        sanrineiHasMore = false;
                    }
                    sanrineiPage++;
                    break;
                case R.id.ll_sidaoqi:
                    toggleList(lvSidaoqi, sidaoqiHasMore, loadmoreSidaoqi, ivSidaoqi);
                    break;
                case R.id.loadmore_sidaoqi:
                    if (loadPage(sidaoqiPage, sidaoqiList, loadmoreSidaoqi, lvSidaoqi)) {
                        sidaoqiHasMore = false;
                    }
                    sidaoqiPage++;
                    break;
                case R.id.ll_badaosanshi:
                    toggleList(lvBadaosanshi, badaosanshiHasMore, loadmoreBadaosanshi, ivBadaosanshi);
                    break;
                case R.id.loadmore_badaosanshi:
                    if (loadPage(badaosanshiPage, badaosanshiList, loadmoreBadaosanshi, lvBadaosanshi)) {
                        badaosanshiHasMore = false;
                    }
                    badaosanshiPage++;
                    break;
                case R.id.ll_sanshihou:
                    toggleList(lvSanshihou, sanshihouHasMore, loadmoreSanshihou, ivSanshihou);
                    break;
                case R.id.loadmore_sanshihou:
                    if (loadPage(sanshihouPage, sanshihouList, loadmoreSanshihou, lvSanshihou)) {
                        sanshihouHasMore = false;
                    }
                    sanshihouPage++;
                    break;
                case R.id.ll_quanbu:
                    toggleList(lvQuanbu, quanbuHasMore, loadmoreQuanbu, ivQuanbu);
                    break;
                case R.id.loadmore_quanbu:
                    if (loadPage(quanbuPage, quanbuList, loadmoreQuanbu, lvQuanbu)) {
                        quanbuHasMore = false;
                    }
                    quanbuPage++;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collapsing hides the list and its load-more text. Expanding shows the list and shows the
     * load-more text only when hasMore is set.
     */
    private void toggleList(ListView listView, boolean hasMore, TextView loadmood, ImageView operator) {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.GONE);
            operator.setImageResource(R.drawable.down_normal);
            loadmood.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            operator.setImageResource(R.drawable.up_normal);
            if (hasMore) {
                loadmood.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * page is the number of pages already shown, counting from 1. If more than page*20 items
     * exist, it shows the next 20, or all the rest if no more than 20 remain. It returns true when
     * no later page is left, and each true result also disables load-more on lvChaoqi.
     */
    private boolean loadPage(int page, List<TenParamModel> list, TextView loadmoreText, ListView listView) {
        boolean complete = false;
        if (page * 20 < list.size()) {
            if (list.size() <= (page + 1) * 20) {
                List<TenParamModel> temp = list
                        .subList(0, list.size());
                listView.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this,
                        temp, operationType, TaskPredictActivityTemp.this, selectedList));
                lvChaoqi.setPullLoadEnable(false, "noInfo");
                complete = true;
            } else {
                List<TenParamModel> temp = list
                        .subList(0, page * 20 + 20);
                listView.setAdapter(new TaskPredictAdapter(TaskPredictActivityTemp.this,
                        temp, operationType, TaskPredictActivityTemp.this, selectedList));
            }
        } else {
            lvChaoqi.setPullLoadEnable(false, "noInfo");
            complete = true;
        }
        return complete;
    }

    /**
     * 操作权限控制，用户没有此权限时返回false.
     * @param comefrom
     * @return
     */
    private boolean checkOperationAllowed(String comefrom) {
        // The code is mapped with mapPageCode and checked on the operate table. A missing
        // permission shows a toast before returning.
        if (!PowerDao.hasPermission(LoginSession.getUserId(this), LoginSession.getFarmId(this),
                PowerDao.mapPageCode(comefrom), PowerDao.OPERATE_TABLE)) {
            Toast.makeText(this, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 事件上报，转入哪个界面进行统计。
     * @param type
     */
    private void reportOperation(String type) {
        // "013", "1001" and "1002" share one event id. "犊牛", "0011" and unknown codes report
        // nothing here.
        switch (type) {
            case "0012":
                EventTracker.trackEvent("1029", "cxnc", null);
                break;
            case "004":
                EventTracker.trackEvent("1033", "cxnc", null);
                break;
            case "025":
                EventTracker.trackEvent("1035", "cxnc", null);
                break;
            case "005":
                EventTracker.trackEvent("1037", "cxnc", null);
                break;
            case "013":
                EventTracker.trackEvent("1043", "cxnc", null);
                break;
            case "1001":
                EventTracker.trackEvent("1043", "cxnc", null);
                break;
            case "1002":
                EventTracker.trackEvent("1043", "cxnc", null);
                break;
            case "待观察":
                EventTracker.trackEvent("1031", "cxnc", null);
                break;
            case "015":
                EventTracker.trackEvent("1039", "cxnc", null);
                break;
            case "犊牛":
            default:
                break;
        }
    }

    private void bindClickListeners() {
        // llChaoqi and loadmoreChaoqi are not given this listener here.
        ClickHandler clickHandler = new ClickHandler();
        loadmoreBuxiang.setOnClickListener(clickHandler);
        loadmoreSanrinei.setOnClickListener(clickHandler);
        loadmoreSidaoqi.setOnClickListener(clickHandler);
        loadmoreBadaosanshi.setOnClickListener(clickHandler);
        loadmoreSanshihou.setOnClickListener(clickHandler);
        loadmoreQuanbu.setOnClickListener(clickHandler);
        llBuxiang.setOnClickListener(clickHandler);
        llSanrinei.setOnClickListener(clickHandler);
        llSidaoqi.setOnClickListener(clickHandler);
        llBadaosanshi.setOnClickListener(clickHandler);
        llSanshihou.setOnClickListener(clickHandler);
        llQuanbu.setOnClickListener(clickHandler);
        imgbtnLeft.setOnClickListener(clickHandler);
    }

    private void updateVisibility() {
        // Load-more text appears only when the list exceeds the shown page; with 25 items on page
        // 1, 25 > 20 shows it.
        if (buxiangList.size() > buxiangPage * 20) {
            loadmoreBuxiang.setVisibility(View.VISIBLE);
            buxiangHasMore = true;
        }
        // lvChaoqi uses its own thresholds. Under 5 items load-more turns off with "". Under
        // page*20 it turns off with "noInfo". From page*20 up it stays on, so exactly 20 items on
        // page 1 keep it on.
        if (chaoqiList.size() < 5) {
            lvChaoqi.setPullLoadEnable(false, "");
            chaoqiHasMore = false;
        } else if (chaoqiList.size() < chaoqiPage * 20) {
            lvChaoqi.setPullLoadEnable(false, "noInfo");
            chaoqiHasMore = true;
        } else {
            lvChaoqi.setPullLoadEnable(true, "");
            chaoqiHasMore = true;

        }
        if (sanrineiList.size() > sanrineiPage * 20) {
            loadmoreSanrinei.setVisibility(View.VISIBLE);
            sanrineiHasMore = true;
        }
        if (sidaoqiList.size() > sidaoqiPage * 20) {
            loadmoreSidaoqi.setVisibility(View.VISIBLE);
            sidaoqiHasMore = false;
        }
        if (badaosanshiList.size() > badaosanshiPage * 20) {
            loadmoreBadaosanshi.setVisibility(View.VISIBLE);
            badaosanshiHasMore = false;
        }
        if (sanshihouList.size() > sanshihouPage * 20) {
            loadmoreSanshihou.setVisibility(View.VISIBLE);
            sanshihouHasMore = false;
        }
        if (quanbuList.size() > quanbuPage * 20) {
            loadmoreQuanbu.setVisibility(View.VISIBLE);
            quanbuHasMore = false;
        }
        // The buxiang, chaoqi and sanshihou headers appear only for "0012" with items. The other
        // headers appear for any code whenever their list is not empty.
        if (operationType.equals("0012") && buxiangList.size() > 0) {
            llBuxiang.setVisibility(View.VISIBLE);
        } else {
            llBuxiang.setVisibility(View.GONE);
        }
        if (operationType.equals("0012") && chaoqiList.size() > 0) {
            llChaoqi.setVisibility(View.VISIBLE);
        } else {
            llChaoqi.setVisibility(View.GONE);
        }
        if (sanrineiList.size() > 0) {
            llSanrinei.setVisibility(View.VISIBLE);
        } else {
            llSanrinei.setVisibility(View.GONE);
        }
        if (sidaoqiList.size() > 0) {
            llSidaoqi.setVisibility(View.VISIBLE);
        } else {
            llSidaoqi.setVisibility(View.GONE);
        }
        if (badaosanshiList.size() > 0) {
            llBadaosanshi.setVisibility(View.VISIBLE);
        } else {
            llBadaosanshi.setVisibility(View.GONE);
        }
        if (operationType.equals("0012") && sanshihouList.size() > 0) {
            llSanshihou.setVisibility(View.VISIBLE);
        } else {
            llSanshihou.setVisibility(View.GONE);
        }
        if (quanbuList.size() > 0) {
            llQuanbu.setVisibility(View.VISIBLE);
        } else {
            llQuanbu.setVisibility(View.GONE);
        }
        // All lists empty while a house filter list is set: shows the no-message view and keeps
        // the tab bar for codes other than "0012".
        if (buxiangList.size() == 0 && chaoqiList.size() == 0 && sanrineiList.size() == 0 &&
                sidaoqiList.size() == 0 && badaosanshiList.size() == 0 && sanshihouList.size() ==
                0 && quanbuList.size() == 0 && houseFilterList != null && houseFilterList
                .size() > 0) {
            lvChaoqi.setVisibility(View.GONE);
            scrollview.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            layoutNomessage.setVisibility(View.VISIBLE);
            if ("0012".equals(operationType)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
        } else if (buxiangList.size() == 0 && chaoqiList.size() == 0 && sanrineiList.size() == 0 &&
                sidaoqiList.size() == 0 && badaosanshiList.size() == 0 && sanshihouList.size() == 0
                && quanbuList.size() == 0 && (houseFilterList == null || houseFilterList.size() ==
                0)) {
            lvChaoqi.setVisibility(View.GONE);
            scrollview.setVisibility(View.GONE);
            layoutNomessage.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            if ("0012".equals(operationType)) {
                lvChaoqi.setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                lvChaoqi.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
            }
            bottomContainer.setVisibility(View.VISIBLE);
            layoutNomessage.setVisibility(View.GONE);
        }

        // Runs last, so its per-code settings override the visibility chosen above.
        updateTitleVisibility();
    }

    private void updateTitleVisibility() {
        // For "0011" four headers and the scroll view stay visible and the no-message view stays
        // hidden, even when every list is empty. For "0012" the scroll view is always visible.
        switch (operationType) {
            case "0011":
                llBuxiang.setVisibility(View.VISIBLE);
                llChaoqi.setVisibility(View.VISIBLE);
                llSanrinei.setVisibility(View.VISIBLE);
                llSidaoqi.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.VISIBLE);
                layoutNomessage.setVisibility(View.GONE);
                break;
            case "0012":
                scrollview.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the second selection field for item i from the para that the code uses. "0012" and
     * "0011" show a breed state name, or "无" when the para is empty. "025", "004", "005" and "013"
     * show days after breeding. Other codes return null.
     */
    private String getSubtitle(List<TenParamModel> temp, int i) {
        switch (operationType) {
            case "0012"://繁育状态，第6参数
                return CattleStringUtils.groupString("繁育状态",
                        TextUtils.isEmpty(temp.get(i)
                                .getSixthPara()) ? "无" : FarmDbManager.getBreedStateName(temp.get(i).getSixthPara()));
            case "0011"://繁育状态，第5参数
                return CattleStringUtils.groupString("繁育状态",
                        TextUtils.isEmpty(temp.get(i)
                                .getFifthPara()) ? "无" : FarmDbManager.getBreedStateName(temp.get(i).getFifthPara()));
            case "025"://配后天数，第三参数
                return CattleStringUtils.groupString("配后天数",
                        TextUtils.isEmpty(temp.get(i)
                                .getThirdPara()) ? "" : temp.get(i)
                                .getThirdPara());
            case "004":
            case "005":
            case "013":
                return CattleStringUtils.groupString("配后天数",
                        TextUtils.isEmpty(temp.get(i)
                                .getSixthPara()) ? "" : temp.get(i)
                                .getSixthPara());
            case "015":
                // The third para must hold a number here, since Long.valueOf throws
                // NumberFormatException on null or non-numeric text.
                return CattleStringUtils.getAgeString(Long.valueOf(temp.get(i)
                        .getThirdPara()));
            case "1001":
            case "1002":
                // The sixth para must hold a number here, since Long.valueOf throws
                // NumberFormatException on null or non-numeric text.
                return CattleStringUtils.getAgeString(Long.valueOf(temp.get(i)
                        .getSixthPara()));
            default:
                break;
        }
        return null;
    }


}
