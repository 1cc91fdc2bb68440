/*
 * Shows a tabbed screen. The first tab holds three grids of farm task tiles, loaded through
 * TaskSuperEnum under the labels 待办, 关注 and 异常. The second tab holds a collection container that
 * opens only after a permission check. initData wires the tab and grid listeners, loads the grids
 * and sizes a sliding indicator under the tabs, which TabClickListener then animates between two
 * precomputed margins. Tapping a tile records its title in pendingTaskName, logs an event and
 * opens a screen chosen by the tile's tag codes; on each resume a worker thread saves counts for
 * that title, then posts message 1 to UpdateHandler, which rebuilds the grids on the handler's
 * thread.
 */
package com.dradevo.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selritro.inner.view.gridview.MyGridView;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.AbnormalDataActivity;
import com.dradevo.activity.ContentAndCountActivity;
import com.dradevo.activity.ReCheckActivity;
import com.dradevo.activity.SyncListActivity;
import com.dradevo.activity.TaskListCommonActivity;
import com.dradevo.activity.TaskListLoadMoreActivity;
import com.dradevo.activity.TaskListNewActivity;
import com.dradevo.activity.TaskNewListActivity;
import com.dradevo.activity.TaskPredictActivityTemp;
import com.dradevo.activity.TransitActivity;
import com.dradevo.adapter.WorkAdapter;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.protocol.TaskModel;
import com.dradevo.protocol.enumeration.TaskSuperEnum;
import com.dradevo.task.predict.BreedingPredictRepository;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.widget.conllections.ConllectionContainer;
import com.privizo.utils.base.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;

public class TaskReminderFragment extends BaseFragment {
    /**
     * Task-tab label; its selected state is what moveIndicator checks before animating, and
     * initData selects it first.
     */
    @BindView(R.id.rb_task1)
    TextView rbTask;
    @BindView(R.id.tv_dai_ban)
    TextView tvDaiBan;
    @BindView(R.id.sl_task)
    ScrollView slTask;
    @BindView(R.id.gv_dai_ban)
    MyGridView gvDaiBan;
    @BindView(R.id.rl_dai_ban)
    RelativeLayout rlDaiBan;
    @BindView(R.id.gv_guan_zhu)
    MyGridView gvGuanZhu;
    @BindView(R.id.rl_guan_zhu)
    RelativeLayout rlGuanZhu;
    @BindView(R.id.gv_yi_chang)
    MyGridView gvYiChang;
    @BindView(R.id.rl_yi_chang)
    RelativeLayout rlYiChang;

    /**
     * Reloaded on every refresh; each list backs one WorkAdapter and is replaced rather than
     * edited, so a list from an earlier refresh stays with its old adapter.
     */
    ArrayList<TaskModel> daiBanTasks, guanZhuTasks, yiChangTasks;
    /**
     * tv_collection and rbTask are the two tabs, and v_float is the indicator whose left margin
     * moves between them.
     */
    @BindView(R.id.tv_collection)
    TextView tv_collection;
    @BindView(R.id.conllection_container)
    ConllectionContainer conllectionContainer;
    @BindView(R.id.v_float)
    View v_float;
    /**
     * Left margins of v_float under the task tab and under the collection tab, computed once in
     * initData from the screen width; both stay 0 until then.
     */
    private int indicatorLeftMargin = 0;
    private int indicatorRightMargin = 0;
    @BindView(R.id.ll_r_task)
    LinearLayout ll_r_task;
    @BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;

    /**
     * Rebuilt by each refreshTaskLists; updateSectionVisibility reads their counts, so it must run
     * only after all three exist.
     */
    WorkAdapter daiBanAdapter, guanZhuAdapter, yiChangAdapter;

    Unbinder unbinder;
    /**
     * Title of the last tapped tile; an empty string means no counts are waiting to be saved on
     * the next resume.
     */
    private String pendingTaskName = "";
    /**
     * Created in initData; sendMessageWhat uses it with no null check, so the worker started in
     * onResume relies on initData having run already.
     */
    private UpdateHandler handler;

    /**
     * Inflates the layout and binds the annotated fields; the returned Unbinder is kept so
     * onDestroyView can clear them again.
     */
    @Override
    public View createContentView() {
        View inflate = View.inflate(activity, R.layout.fragment_taskremind, null);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }


    /**
     * Animates v_float's left margin from startX to endX over 200 ms, rewriting its layout params
     * on every frame. Nothing happens when targetTab is already selected, so tapping the current
     * tab leaves the indicator in place; both callers change the selection only after calling
     * this.
     */
    private void moveIndicator(TextView targetTab, int startX, int endX) {
        if (!targetTab.isSelected()) {
            ValueAnimator anim = ValueAnimator.ofInt(startX, endX);
            anim.setDuration(200);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentX = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) v_float.getLayoutParams();
                    params.leftMargin = currentX;
                    v_float.setLayoutParams(params);
                }
            });
            anim.start();
        }
    }

    /**
     * Static and holding only a SoftReference, so a queued message does not keep the fragment
     * strongly reachable, and a message handled after the referent is cleared is dropped. Code 0
     * does nothing, code 1 rebuilds the grids, and any other code is ignored.
     */
    private static class UpdateHandler extends Handler {
        private SoftReference<TaskReminderFragment> fragmentRef;

        UpdateHandler(TaskReminderFragment f) {
            fragmentRef = new SoftReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            TaskReminderFragment frag = fragmentRef.get();
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // Runs on the handler's looper thread, so the adapters and views are touched
                    // there and not on the worker thread that posted the message.
                    frag.refreshTaskLists();
                    break;
            }
        }
    }

    /**
     * Builds a bare message carrying only the code p and queues it on the handler, which delivers
     * it on the looper the handler was created on; this is what lets the worker thread in onResume
     * trigger view work.
     */
    public void sendMessageWhat(int p) {
        Message msg = new Message();
        msg.what = p;
        handler.sendMessage(msg);
    }

    @Override
    public void initData() {

        // The no-argument Handler binds to the looper of the thread running initData, which is
        // where every later refresh message is handled.
        handler = new UpdateHandler(this);
        slTask.setVisibility(View.VISIBLE);
        conllectionContainer.setVisibility(View.GONE);

        // Starting with the task tab selected also means a tap on that tab does not animate the
        // indicator.
        rbTask.setSelected(true);
        tv_collection.setOnClickListener(new TabClickListener());
        rbTask.setOnClickListener(new TabClickListener());
        tvDaiBan.setOnClickListener(new TabClickListener());

        // Builds the three grids' adapters and shows the sections that have items.
        refreshTaskLists();

        gvDaiBan.setOnItemClickListener(new TaskItemClickListener());
        gvGuanZhu.setOnItemClickListener(new TaskItemClickListener());
        gvYiChang.setOnItemClickListener(new TaskItemClickListener());

        // ---- 新浮块宽度 如果需要改 可以自己算
        float width = getResources().getDisplayMetrics().widthPixels;
        // Each tab is half the screen wide and the indicator is 70% of a tab, leaving 15% of a tab
        // on each side. On a 1080-pixel screen: left margin 1080×0.5×0.3×0.5 = 81, right margin
        // 540 + 81 = 621, width 1080×0.35 = 378, which centres the bar under either half.
        indicatorLeftMargin = (int) (width * 0.5f * 0.3f * 0.5f);
        indicatorRightMargin = (int) (width * 0.5f + indicatorLeftMargin);
        RelativeLayout.LayoutParams iParam =
                (RelativeLayout.LayoutParams) v_float.getLayoutParams();
        iParam.width = (int) (width * 0.5f * 0.7f);
        iParam.leftMargin = indicatorLeftMargin;
        v_float.setLayoutParams(iParam);
    }

    /**
     * Runs from initData, and on the handler's thread after onResume has saved counts. It gives
     * each grid a new adapter over the reloaded list and then recomputes which sections show.
     */
    private void refreshTaskLists() {
        // unbind in onDestroyView nulls the bound fields, so a refresh message handled after the
        // view is gone stops here instead of touching released views.
        if (rlDaiBan == null) {
            return;
        }
        // The lists are fetched fresh on each call, so a refresh posted after saveTaskCounts in
        // onResume builds its adapters from data read after that save.
        daiBanTasks = TaskSuperEnum.taskEnumsList(getContext(), "待办");
        guanZhuTasks = TaskSuperEnum.taskEnumsList(getContext(), "关注");
        yiChangTasks = TaskSuperEnum.taskEnumsList(getContext(), "异常");
        daiBanAdapter = new WorkAdapter(getContext(), daiBanTasks);
        guanZhuAdapter = new WorkAdapter(getContext(), guanZhuTasks);
        yiChangAdapter = new WorkAdapter(getContext(), yiChangTasks);
        gvDaiBan.setAdapter(daiBanAdapter);
        gvGuanZhu.setAdapter(guanZhuAdapter);
        gvYiChang.setAdapter(yiChangAdapter);
        updateSectionVisibility();
    }

    private void updateSectionVisibility() {
        // A section is hidden when its adapter is empty. With all three empty, hasSection is
        // false, so the task wrapper is hidden and the no-message layout is shown; one non-empty
        // grid is enough to reverse both.
        rlDaiBan.setVisibility(daiBanAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        rlGuanZhu.setVisibility(guanZhuAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        rlYiChang.setVisibility(yiChangAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        boolean hasSection = rlDaiBan.getVisibility() != View.GONE
                || rlGuanZhu.getVisibility() != View.GONE
                || rlYiChang.getVisibility() != View.GONE;
        ll_r_task.setVisibility(hasSection ? View.VISIBLE : View.GONE);
        rl_nomessage.setVisibility(hasSection ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the binding; a second unbind would throw
        // IllegalStateException, and later refresh messages stop at the rlDaiBan null check.
        unbinder.unbind();
    }

    /**
     * 待办 关注 异常 条目的点击事件
     */
    class TaskItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Reads the tapped tile's name text and tag, and the count view's tag. The name tag is the
         * task code switched on below, and for codes 002, 004 and 012 the count tag is compared
         * with PowerDao table constants to choose between two screens. The name tag must be
         * non-null, because a switch on a null String throws NullPointerException, and the count
         * tag must be non-null for those three codes. Codes with no case open nothing, though the
         * title is still recorded.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
            TextView countTv = (TextView) view.findViewById(R.id.tv_count);
            String title = nameTv.getText().toString();
            String taskFlg = (String) nameTv.getTag();
            String redFlag = (String) countTv.getTag();
            Intent intent;
            // 数量显示为 -- 时 表示没对应的工作事项
            if (countTv.getText().toString().equals("--")) {
                showToast("无对应工作事项");
            } else {
                // Set before the switch, so onResume, once the opened screen returns, saves counts
                // for this title and then clears it.
                pendingTaskName = title;// 记录并跳转 等待跳转回来的时候标记
                switch (taskFlg) {
                    case "001":
                        EventTracker.trackEvent("1000", "cxnc", null);
                        intent = new Intent(activity, TaskListLoadMoreActivity.class);
                        intent.putExtra("titleFlg", "0011");
                        intent.putExtra("titleSet", "可参配");
                        activity.startActivity(intent);
                        break;
                    case "002":
                        // A count tag equal to REMIND_TABLE marks the preference and hides the red
                        // dot before opening ContentAndCountActivity; any other tag opens the 初检
                        // prediction list instead.
                        if (redFlag.equals(PowerDao.REMIND_TABLE)) {
                            EventTracker.trackEvent("1126", "cxnc", null);
                            // The key passed to savePreference joins the app version name,
                            // "TASK_FRAGMENT" and a label, so the flag is stored separately for
                            // each app version; codes 015, 016 and 017 follow the same pattern.
                            savePreference("task",DeviceUtils.getAppVersionName()+"TASK_FRAGMENT"+"工作异常", true);
                            view.findViewById(R.id.item_red).setVisibility(View.GONE);
                            intent = new Intent(activity, ContentAndCountActivity.class);
                            activity.startActivity(intent);
                        } else {
                            EventTracker.trackEvent("1002", "cxnc", null);
                            intent = new Intent(getActivity(), TaskPredictActivityTemp.class);
                            intent.putExtra("titleFlg", "004");
                            intent.putExtra("titleSet", "初检");
                            getActivity().startActivity(intent);
                        }
                        break;
                    case "003":
                        EventTracker.trackEvent("1003", "cxnc", null);
                        intent = new Intent(getActivity(), ReCheckActivity.class);
                        intent.putExtra("titleFlg", "025");
                        intent.putExtra("titleSet", "复检");
                        getActivity().startActivity(intent);
                        break;
                    case "004":
                        // A count tag equal to TASK_TABLE opens the 干奶 prediction list; any other
                        // tag goes through TransitActivity with tag 8888 and arg 1011.
                        if (redFlag.equals(PowerDao.TASK_TABLE)) {
                            EventTracker.trackEvent("1004", "cxnc", null);
                            intent = new Intent(getActivity(), TaskPredictActivityTemp.class);
                            intent.putExtra("titleFlg", "005");
                            intent.putExtra("titleSet", "干奶");
                            getActivity().startActivity(intent);
                        } else {
                            EventTracker.trackEvent("1014", "cxnc", null);
                            intent = new Intent(activity, TransitActivity.class);
                            intent.putExtra("tag", "8888");
                            intent.putExtra("arg", "1011");
                            intent.putExtra("content", activity.getResources().getString(R.string.fan_yu_yi_chang));
                            activity.startActivity(intent);
                        }
                        break;
                    case "007":
                        intent = new Intent(getContext(), TaskPredictActivityTemp.class);
                        // A title matching none of the three cases still starts the activity, but
                        // with no titleFlg or titleSet extra and no event logged.
                        switch (title) {
                            case "转围产":
                                EventTracker.trackEvent("1005", "cxnc", null);
                                intent.putExtra("titleFlg", "013");
                                intent.putExtra("titleSet", "转围产");
                                break;
                            case "转大育成":
                                EventTracker.trackEvent("1123", "cxnc", null);
                                intent.putExtra("titleFlg", "1002");
                                intent.putExtra("titleSet", "转大育成");
                                break;
                            case "转小育成":
                                EventTracker.trackEvent("1009", "cxnc", null);
                                intent.putExtra("titleFlg", "1001");
                                intent.putExtra("titleSet", "转小育成");
                                break;
                        }
                        getContext().startActivity(intent);
                        break;
                    case "008": // 断奶
                        EventTracker.trackEvent("1006", "cxnc", null);
                        intent = new Intent(getActivity(), TaskPredictActivityTemp.class);
                        intent.putExtra("titleFlg", "015");
                        intent.putExtra("titleSet", "断奶");
                        getActivity().startActivity(intent);
                        break;
                    case "009":
                        EventTracker.trackEvent("1065", "cxnc", null);
                        intent = new Intent(activity, TransitActivity.class);
                        intent.putExtra("tag", "8888");
                        intent.putExtra("arg", "0014");
                        intent.putExtra("content", activity.getResources().getString(R.string.bing_niu));
                        activity.startActivity(intent);
                        break;
                    case "010": // 发情待配
                        EventTracker.trackEvent("1001", "cxnc", null);
                        intent = new Intent(getActivity(), TaskPredictActivityTemp.class);
                        intent.putExtra("titleFlg", "0012");
                        intent.putExtra("titleSet", "发情待配");
                        getActivity().startActivity(intent);
                        break;
                    case "012": // 通气任务
                        if (redFlag.equals(PowerDao.TASK_TABLE)) {
                            // 通气工作事项任务 通气 将通气日期保存到本地
                            EventTracker.trackEvent("1028", "cxnc", null);
                            intent = new Intent(activity, SyncListActivity.class);
                            intent.putExtra("titleFlg", "022");
                            activity.startActivity(intent);
                            // The preferences file is named by the farm id plus "TongQi". The 时间
                            // value joins year, month and day with no separator or padding, and
                            // Calendar.MONTH counts from 0. commit writes before returning, and
                            // the red dot is hidden afterwards.
                            SharedPreferences.Editor edit = activity.getSharedPreferences(
                                    LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "TongQi"
                                    , Context.MODE_PRIVATE).edit();//通气时间
                            Calendar instance = Calendar.getInstance();
                            edit.putString("时间", "" + instance.get(Calendar.YEAR) + instance.get(Calendar.MONTH) +
                                    instance.get(Calendar.DAY_OF_MONTH));
                            edit.commit();
                            view.findViewById(R.id.item_red).setVisibility(View.GONE);
                        } else {
                            EventTracker.trackEvent("1050", "cxnc", null);
                            /**数据异常权限*/
                            boolean power = PowerDao.hasPower(
                                    LoginSession.getFarmId(activity),
                                    LoginSession.getUserId(activity),
                                    "012", PowerDao.INFO_TABLE);

                            // Opening AbnormalDataActivity needs both the 012 permission in the
                            // info table and a network connection; with no connection, message
                            // I0056 is shown in a dialog, and with no permission a toast is shown.
                            if (power) {
                                if (DeviceUtils.isNetworkConnected()) {
                                    activity.startActivity(new Intent(activity, AbnormalDataActivity.class));
                                } else {
                                    DialogHelper.showContentDialog(activity,
                                            new String[]{FarmDbManager.getMsgContent("I0056")});
                                }
                            } else {
                                Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "013":
                        EventTracker.trackEvent("1053", "cxnc", null);
                        intent = new Intent(activity, TaskListNewActivity.class);
                        intent.putExtra("titleFlg", "1016");
                        intent.putExtra("titleSet", "产后护理");
                        activity.startActivity(intent);
                        break;
                    case "014":
                        EventTracker.trackEvent("1117", "cxnc", null);
                        intent = new Intent(getActivity(), TaskListCommonActivity.class);
                        intent.putExtra("taskFlg", "1037");
                        getActivity().startActivity(intent);
                        break;
                    case "015":
                        EventTracker.trackEvent("1131", "cxnc", null);
                        savePreference("task",DeviceUtils.getAppVersionName()+"TASK_FRAGMENT"+"PG", true);
                        view.findViewById(R.id.item_red).setVisibility(View.GONE);
                        intent = new Intent(getActivity(), TaskNewListActivity.class);
                        intent.putExtra("taskFlg", "1039");
                        getActivity().startActivity(intent);
                        break;
                    case "016":// GnRH待办
                        EventTracker.trackEvent("1135", "cxnc", null);
                        savePreference("task",DeviceUtils.getAppVersionName()+"TASK_FRAGMENT"+"GnRH", true);
                        view.findViewById(R.id.item_red).setVisibility(View.GONE);
                        intent = new Intent(getActivity(), TaskNewListActivity.class);
                        intent.putExtra("taskFlg", "1040");
                        getActivity().startActivity(intent);
                        break;
                    case "017":// 定时配种
                        EventTracker.trackEvent("1139", "cxnc", null);
                        savePreference("task",DeviceUtils.getAppVersionName()+"TASK_FRAGMENT"+"定时配种", true);
                        view.findViewById(R.id.item_red).setVisibility(View.GONE);
                        intent = new Intent(getActivity(), TaskNewListActivity.class);
                        intent.putExtra("taskFlg", "1041");
                        getActivity().startActivity(intent);
                        break;
                }
            }
        }
    }

    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The same listener class serves all three tab views and tells them apart by view id.
            switch (v.getId()) {
                case R.id.rb_task1:
                    // Slides the indicator from the collection side back to the task side, then
                    // swaps which container is visible and updates both selected states.
                    moveIndicator(rbTask, indicatorRightMargin, indicatorLeftMargin);
                    slTask.setVisibility(View.VISIBLE);
                    conllectionContainer.setVisibility(View.GONE);
                    tv_collection.setSelected(false);
                    rbTask.setSelected(true);
                    break;
                case R.id.tv_dai_ban:
                    // Only shows message I0130, split into an array by StringUtils, in a dialog;
                    // no tab state changes.
                    DialogHelper.showContentDialog(activity,
                            StringUtils.stringToArray(FarmDbManager.getMsgContent("I0130")));
                    break;
                case R.id.tv_collection:
                    moveIndicator(tv_collection, indicatorLeftMargin, indicatorRightMargin);
                    EventTracker.trackEvent("1020", "cxnc", null);
                    // The collection view is shown only if the user holds permission 001 in the
                    // collection table; otherwise a toast appears and the task tab stays visible
                    // and selected.
                    boolean power = PowerDao.hasPower(
                            LoginSession.getFarmId(activity),
                            LoginSession.getUserId(activity),
                            "001", PowerDao.COLLECTION_TABLE);
                    if (power) {
                        slTask.setVisibility(View.GONE);
                        conllectionContainer.setVisibility(View.VISIBLE);
                        tv_collection.setSelected(true);
                        rbTask.setSelected(false);
                    } else {
                        Toast.makeText(activity, PowerDao.NO_PERMISSION_MSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The worker thread keeps saveTaskCounts off the UI thread. Message 0 goes first and does
        // nothing. The counts for pendingTaskName are saved and the name is cleared before message
        // 1 is sent, so the refresh it triggers always comes after the save; a resume with an
        // empty name only refreshes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMessageWhat(0);
                if (!pendingTaskName.equals("")) {
                    new BreedingPredictRepository(getContext()).saveTaskCounts(pendingTaskName);
                    pendingTaskName = "";
                }
                sendMessageWhat(1);
            }
        }).start();
    }
}
