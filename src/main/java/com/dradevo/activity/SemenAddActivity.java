/*
 * Shows the farm's semen records as one list that switches between the in-use set and the stopped
 * set, and lets the user stop or restart an entry. Each list load shows the loading dialog,
 * records its tag in currentRequest and asks CloudApi for records by close flag. The reply arrives
 * in onPairUpdated or onPairRemoved, which parses it, stores the list or the error text and posts
 * a numbered message. onMessage then cancels the dialog and redraws the screen for that number,
 * and a successful stop or restart reloads the list it was made from. The back button and the
 * error dialog both go through onStart2, which reads currentRequest to choose between leaving the
 * screen and returning to the in-use list.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.MyListView;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.callback.ExtendedEventCallback;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.dongjing.SemenItem;
import com.dradevo.protocol.dongjing.SemenList;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;

import java.util.List;

public class SemenAddActivity extends BaseActivityWithNetWork implements
        ExtendedEventCallback
{

    /**
     * Last list whose reply had status "0", written in onPairUpdated. The row click listener
     * indexes into it by position, which lines up because onMessage builds the adapter from this
     * same list.
     */
    SemenList semenList;
    /**
     * Tag of the last list request: "getSemenList0" for in use, "getSemenList1" for stopped.
     * onStart2 reads it to decide whether back leaves the screen or returns to the in-use list.
     */
    private String currentRequest = "";
    /**
     * Id of the entry being stopped or restarted, set just before the update call and read when
     * the reply succeeds, to write the new close flag to the local database through FarmDbManager.
     */
    private String selectedSemenId = "";

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.tv_show_stop_semen)
    TextView tv_show_stop_semen;
    @BindView(R.id.lv_semen_list)
    MyListView lv_semen_list;
    @BindView(R.id.ll_no_semen_msg)
    LinearLayout ll_no_semen_msg;
    @BindView(R.id.tv_top_introduce)
    TextView tv_top_introduce;


    @BindView(R.id.rl_nomessage)
    RelativeLayout rl_nomessage;
    @BindView(R.id.note_text1)
    TextView note_text1;
    @BindView(R.id.note_text2)
    TextView note_text2;
    @BindView(R.id.note_text3)
    TextView note_text3;
    @Override
    public boolean isActive()
    {
        return false;
    }

    @Override
    public void initViews()
    {
        setContentView(R.layout.activity_semen_add);
        ButterKnife.bind(this);
        txt_title.setText(getString(R.string.str_semen_manage));
        right_tv.setText(getString(R.string.new_add));
        right_tv.setVisibility(View.VISIBLE);
        // Must exist before loadInUseSemenList two lines below, because that method calls
        // dialog.show().
        dialog = new LoadingDialog(this,0,false,false);
        right_tv.setOnClickListener(new ButtonClickListener());
        imgbtnLeft.setOnClickListener(new ButtonClickListener());
        tv_show_stop_semen.setOnClickListener(new ButtonClickListener());
        loadInUseSemenList();
        lv_semen_list.setOnItemClickListener(new SemenItemClickListener());
    }

    /**
     * Shared handler for the title-bar buttons, the show-stopped link and note_text3 in the empty
     * panel; it dispatches on the clicked view's id, so a view whose id matches no case does
     * nothing.
     */
    private class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgbtn_left:
                    // Back goes through onStart2 rather than finish, so on the stopped list it
                    // returns to the in-use list instead of closing.
                    onStart2();
                    break;
                case R.id.tv_show_stop_semen:
                // note_text3 only gets this listener in onMessage case 0, when the in-use list is
                // empty and the panel offers it as the way to the stopped list.
                case R.id.note_text3:
                    reportEvent("4030");
                    // Checked here because loadStoppedSemenList itself does not check the network.
                    if (!DeviceUtils.isNetworkConnected())
                    {
                        showToastDialog(noNetworkText);
                    } else
                    {
                        loadStoppedSemenList();
                    }
                    break;

                case R.id.right_tv:
                    reportEvent("4029");
                    if (!DeviceUtils.isNetworkConnected())
                    {
                        showToastDialog(noNetworkText);
                    } else
                    {
                        // The entry form opens only when a network is present and
                        // checkPowerWithToast returns true; "comFrom" = "add" is the only extra
                        // passed.
                        if (checkPowerWithToast(PowerDao.OPERATE_TABLE, "070"))
                        {
                            Intent intent = new Intent(SemenAddActivity.this,
                                    EventEnterInfoActivity.class);
                            intent.putExtra("comFrom", "add");
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }

    }

    private class SemenItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            // Position i indexes semenList, the list the current adapter was built from, and the
            // details screen gets that entry's semen id.
            SemenItem semenItem = semenList.getSemenList().get(i);
            Intent intent = new Intent(SemenAddActivity.this,
                    EventDetailsInfoActivity.class);
            intent.putExtra("semenId", semenItem.getSemenId());
            startActivity(intent);
        }
    }

    @Override
    public ExtendedEventCallback createPresenter()
    {
        return this;
    }

    /**
     * Asks for confirmation with message W0048 from the local message table, turned into an array
     * by StringUtils; only on submit does it show the loading dialog and send close flag "1"
     * tagged "stopSemenItem".
     */
    private void stopSemenItem(final SemenItem semenItem)
    {
        if (!DeviceUtils.isNetworkConnected())
        {
            showToastDialog(noNetworkText);
        } else
        {

            showAlertList(StringUtils.stringToArray(FarmDbManager.getMsgContent("W0048")),
                    new DialogSubmitClickListener()
                    {
                        @Override
                        public void submitButtonClickListener()
                        {
                            dialog.show();
                            // Set before the call so onPairUpdated can update the matching local
                            // record when the reply arrives.
                            selectedSemenId = semenItem.getSemenId();
                            CloudApi.updateSemenClose(semenItem.getSemenId(),
                                    "1", new NetCallback("stopSemenItem"));
                        }
                    });
        }
    }

    /**
     * Unlike stopping, restarting sends close flag "0" at once with no confirmation, tagged
     * "changeSemenItem".
     */
    private void startSemenItem(final SemenItem semenItem)
    {
        if (!DeviceUtils.isNetworkConnected())
        {
            showToastDialog(noNetworkText);
        } else
        {
            dialog.show();
            selectedSemenId = semenItem.getSemenId();
            CloudApi.updateSemenClose(semenItem.getSemenId(),
                    "0", new NetCallback("changeSemenItem"));
        }
    }

    /**
     * Row adapter whose listType, one of the two request tags, picks the date label and the
     * switch's state and action for every row.
     */
    class SemenListAdapter extends CommonListAdapter
    {

        private String listType;

        public SemenListAdapter(Context context, List<SemenItem> mDatas, int itemLayoutId, String listType)
        {
            super(context, mDatas, itemLayoutId);
            this.listType = listType;
        }

        @Override
        public void convert(ViewHolder viewHolder, Object item, int position)
        {
            bindSemenItem(viewHolder, (SemenItem) item, position);
        }

        /**
         * Every row shows the semen code as title and the type name after a label string; the rest
         * depends on listType.
         */
        public void bindSemenItem(ViewHolder viewHolder, final SemenItem semenItem, int position)
        {
            ((TextView) viewHolder.getView(R.id.tv_semen_item_title)).setText(semenItem.getSemenCode());
            ((TextView) viewHolder.getView(R.id.tv_semen_item_type)).setText(getString(R.string.str_semen_type)
                    + semenItem.getSemenTypeName());
            // Example: with "getSemenList0" a row shows its add time and a selected switch, and a
            // tap that passes the check with "008" opens the stop confirmation; with
            // "getSemenList1" it shows the last update time and an unselected switch, and a tap
            // that passes the check with "009" restarts the entry.
            switch (listType)
            {
                case "getSemenList0":
                    ((TextView) viewHolder.getView(R.id.tv_semen_item_date)).setText(getString(R.string.str_semen_add_date)
                            + semenItem.getAddTime());
                    viewHolder.getView(R.id.iv_switch_btn).setSelected(true);
                    // A new listener is set on every bind, so a reused row view always acts on the
                    // item now bound to it.
                    viewHolder.getView(R.id.iv_switch_btn).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (checkPowerWithToast(PowerDao.UPDATE_TABLE, "008"))
                            {
                                stopSemenItem(semenItem);
                            }
                        }
                    });
                    break;
                case "getSemenList1":
                    ((TextView) viewHolder.getView(R.id.tv_semen_item_date)).setText(getString(R.string.str_semen_update_date)
                            + semenItem.getLastUpTime());
                    viewHolder.getView(R.id.iv_switch_btn).setSelected(false);
                    viewHolder.getView(R.id.iv_switch_btn).setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (checkPowerWithToast(PowerDao.UPDATE_TABLE, "009"))
                            {
                                startSemenItem(semenItem);
                            }
                        }
                    });
                    break;
                // Any other tag leaves the switch selected and hands its clicks to
                // ButtonClickListener, which acts only on the ids in its own cases.
                default:
                    viewHolder.getView(R.id.iv_switch_btn).setSelected(true);
                    viewHolder.getView(R.id.iv_switch_btn).setOnClickListener(new ButtonClickListener());
                    break;
            }
        }
    }


    /**
     * currentRequest is set when the request goes out, not when it returns, so onStart2 follows
     * the list last asked for even if that reply failed.
     */
    private void loadInUseSemenList()
    {
        dialog.show();
        currentRequest = "getSemenList0";
        // Close flag "0" selects the in-use records, and the callback tag matches the case that
        // onPairUpdated uses for the reply.
        CloudApi.queryByCloseFlag("0", new NetCallback("getSemenList0"));
    }

    private void loadStoppedSemenList()
    {
        dialog.show();
        currentRequest = "getSemenList1";
        CloudApi.queryByCloseFlag("1", new NetCallback("getSemenList1"));
    }

    /**
     * Handles a reply, counting return_sts "0" as success. It only stores data and posts message
     * numbers, leaving the screen to onMessage: 0, 2, 4 and 6 are the successes of the four tags
     * in order and the next odd number is each one's failure, with the error text carried in
     * pendingTag.
     */
    @Override
    public void onPairUpdated(String tag, String json)
    {
        switch (tag)
        {
            case "getSemenList0":
                SemenList inUseList = JsonUtils.fromJson(json, SemenList.class);
                if (inUseList.getReturn_sts().equals("0"))
                {
                    // semenList is replaced only on success, so a failed load leaves the previous
                    // list and adapter on screen.
                    semenList = inUseList;
                    sendHandlerMessage(0);
                } else
                {
                    pendingTag = parseErrorMessage(json);
                    sendHandlerMessage(1);
                }
                break;

            case "getSemenList1":
                SemenList stoppedList = JsonUtils.fromJson(json, SemenList.class);
                if (stoppedList.getReturn_sts().equals("0"))
                {
                    semenList = stoppedList;
                    sendHandlerMessage(2);
                } else
                {
                    pendingTag = parseErrorMessage(json);
                    sendHandlerMessage(3);
                }
                break;

            case "stopSemenItem":
                String backSts5 = JsonUtils.fromJson(json, ErrorString.class).getReturn_sts();
                if (backSts5.equals("0"))
                {
                    // The local copy changes only after the server accepts: true after a stop
                    // here, false after a restart below.
                    FarmDbManager.setSemenCloseFlg(selectedSemenId,true);
                    sendHandlerMessage(4);
                } else
                {
                    pendingTag = parseErrorMessage(json);
                    sendHandlerMessage(5);
                }
                break;

            case "changeSemenItem":
                String backSts6 = JsonUtils.fromJson(json, ErrorString.class).getReturn_sts();
                if (backSts6.equals("0"))
                {
                    FarmDbManager.setSemenCloseFlg(selectedSemenId,false);
                    sendHandlerMessage(6);
                } else
                {
                    pendingTag = parseErrorMessage(json);
                    sendHandlerMessage(7);
                }
                break;
        }
    }

    /**
     * Each of the four tags arriving here posts message 8, so all of them end in the same dialog
     * with defaultErrorText.
     */
    @Override
    public void onPairRemoved(String tag, String json)
    {
        switch (tag)
        {
            case "getSemenList0":
            case "getSemenList1":
            case "stopSemenItem":
            case "changeSemenItem":
                sendHandlerMessage(8);
                break;
        }
    }

    /**
     * The loading dialog is cancelled first for every message number, including those that only
     * show a toast.
     */
    @Override
    public void onMessage(Message msg)
    {
        dialog.cancel();
        switch (msg.what)
        {
            case 0:
                right_tv.setVisibility(View.VISIBLE);
                ll_no_semen_msg.setVisibility(View.GONE);
                // An empty in-use list hides the intro and the stopped link and shows the empty
                // panel, whose third note becomes the way to reach the stopped list.
                if (semenList.getSemenList().size() == 0)
                {
                    tv_top_introduce.setVisibility(View.GONE);
                    tv_show_stop_semen.setVisibility(View.GONE);
                    rl_nomessage.setVisibility(View.VISIBLE);
                    note_text1.setText(getString(R.string.str_no_inuse_semen));
                    note_text2.setText(getString(R.string.str_click_to_add_semen));
                    note_text3.setText(getString(R.string.str_see_stop_semen));
                    note_text3.setVisibility(View.VISIBLE);
                    note_text3.setOnClickListener(new ButtonClickListener());
                } else
                {
                    rl_nomessage.setVisibility(View.GONE);
                    tv_top_introduce.setVisibility(View.VISIBLE);
                    tv_show_stop_semen.setVisibility(View.VISIBLE);
                }
                // The adapter is rebuilt on every load with the tag of the list shown, which
                // decides how its switches behave.
                lv_semen_list.setAdapter(new SemenListAdapter(this, semenList.getSemenList(),
                        R.layout.item_semen_list, "getSemenList0"));
                break;
            case 1:
                showToastDialog(pendingTag);
                break;

            case 2:
                // The add button, intro and stopped link are hidden here and come back only
                // through case 0.
                right_tv.setVisibility(View.GONE);
                tv_top_introduce.setVisibility(View.GONE);
                tv_show_stop_semen.setVisibility(View.GONE);
                if (semenList.getSemenList().size() == 0)
                {
                    ll_no_semen_msg.setVisibility(View.GONE);
                    rl_nomessage.setVisibility(View.VISIBLE);
                    note_text1.setText(getString(R.string.str_no_semen_now));
                    // The stopped view offers neither an add hint nor a link, so the second note
                    // is emptied and the third hidden.
                    note_text2.setText("");
                    note_text3.setVisibility(View.GONE);
                } else
                {
                    ll_no_semen_msg.setVisibility(View.VISIBLE);
                    rl_nomessage.setVisibility(View.GONE);
                }
                lv_semen_list.setAdapter(new SemenListAdapter(this, semenList.getSemenList(),
                        R.layout.item_semen_list, "getSemenList1"));
                break;

            case 3:
                showToastDialog(pendingTag);
                break;

            case 4:
                showToast2(getString(R.string.str_have_stop));
                // Reloading the in-use list after a stop makes the stopped entry leave the list
                // the user is looking at.
                loadInUseSemenList();
                break;

            case 5:
                showToastDialog(pendingTag);
                break;

            case 6:
                showToast2(getString(R.string.str_have_start));
                // Likewise, a restarted entry leaves the stopped list on reload.
                loadStoppedSemenList();
                break;

            case 7:
                showToastDialog(pendingTag);
                break;

            case 8:
                // Confirming the error runs onStart2, which either leaves the screen or falls
                // back to the in-use list.
                showConfirmAlert(defaultErrorText, new DialogSubmitClickListener()
                {
                    @Override
                    public void submitButtonClickListener()
                    {
                        onStart2();
                    }
                });
                break;
        }
    }

    /**
     * An event whose message equals one of the two request tags reloads that list; any other
     * message is ignored.
     */
    @Override
    public void onStringEvent(StringModel eventData)
    {
        switch (eventData.getMsg())
        {
            case "getSemenList0":
                loadInUseSemenList();
                break;
            case "getSemenList1":
                loadStoppedSemenList();
                break;
        }
    }

    /**
     * Example: on the stopped list currentRequest is "getSemenList1", so back reloads the in-use
     * list; pressing back there finds "getSemenList0" and finishes. Any other value, such as the
     * empty string before the first load, does nothing.
     */
    @Override
    public void onStart2()
    {
        switch (currentRequest)
        {
            case "getSemenList0":
                finish();
                break;
            case "getSemenList1":
                loadInUseSemenList();
                break;
        }
    }
}
