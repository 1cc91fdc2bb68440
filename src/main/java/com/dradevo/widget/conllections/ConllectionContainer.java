/*
 * Shows a user's collections in three tabs (personal, sent and received), each backed by its own
 * ListView and adapter, with one message view shared by all three for the empty and no-permission
 * states. The constructor inflates the layout, binds views, builds the adapters and then wires the
 * listeners, and each step depends on the one before it. Tab clicks set currentTab, show that
 * tab's list, and check the user's permission for that tab through PowerDao. refresh() reloads all
 * three lists and reapplies the state for currentTab. Scrolling turns an external
 * SwipeRefreshLayout on or off, and tapping an item opens CollectionListActivity for that row.
 */
package com.dradevo.widget.conllections;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevo.R;
import com.dradevo.LoginSession;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.activity.ShareInfoMergeActivity;
import com.dradevo.adapter.list.PersonalCollectionAdapter;
import com.dradevo.adapter.list.RecievedCollectionAdapter;
import com.dradevo.adapter.list.SentListAdapter;
import com.dradevo.callback.MessageCallback;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.TenParamModel;

import java.util.List;

public class ConllectionContainer extends LinearLayout {
    ListView personalListView;
    TextView sendTab;
    ListView sendListView;
    TextView personalTab;
    TextView noMessageView;
    /**
     * Set from outside through setRefreshLayout; while it is null, ScrollListener works out the
     * enable flag but has nothing to apply it to.
     */
    SwipeRefreshLayout refreshLayout;
    PersonalCollectionAdapter personalAdapter;
    SentListAdapter sendAdapter;
    AdapterListener adapterListener;
    ListView recievedListView;
    RecievedCollectionAdapter recievedAdapter;
    TextView recievedTab;
    /**
     * 0 = personal, 1 = sent, 2 = received. This is one less than the type argument that
     * refreshAdapterView expects, and refresh() reads it to decide which tab's state to reapply.
     */
    private int currentTab = 0;




    public ConllectionContainer(Context context) {
        this(context, null);
    }

    public ConllectionContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
       // Inflating with this as the root attaches the layout's children here, so bindViews can
       // find them; initAdapters must then run after bindViews because it uses the ListViews and
       // noMessageView.
       LayoutInflater.from(context).inflate(R.layout.container_conllection, this);
        bindViews();
        initAdapters();
        bindListeners();
    }

    /**
     * One class serves all four clickable views (three tabs and the merge button), and chooses the
     * action by view id.
     */
    class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_personal:
                    currentTab=0;
                    selectTab(personalListView, personalTab);
                    refreshAdapterView(personalAdapter, personalListView, true, 1);
                    break;
                case R.id.tv_sended:
                    currentTab=1;
                    selectTab(sendListView, sendTab);
                    refreshAdapterView(sendAdapter, sendListView, false, 2);
                    break;
                case R.id.tv_recieved:
                    currentTab=2;
                    selectTab(recievedListView, recievedTab);
                    refreshAdapterView(recievedAdapter, recievedListView, false, 3);
                    break;
                case R.id.tv_hebing:
                    // Merging needs at least two personal collections; with zero or one, a dialog
                    // explains this and no activity starts.
                    if (personalAdapter.getCount()<2){
                        DialogHelper.showContentDialog(getContext(),new String[]{"收藏列表数量少于2个不能合并"});
                        return;
                    }
                    Intent mintent=new Intent(getContext(),ShareInfoMergeActivity.class);
                    getContext().startActivity(mintent);
                    break;
            }
        }
    }


    /**
     * type 1, 2 and 3 each check a different permission code for the personal, sent and received
     * tab; any other type leaves right as true, so only the empty check applies.
     */
    private void refreshAdapterView(BaseAdapter adapter, ListView listView, boolean b,int type) {
        boolean right = true;
        switch (type){
            case 1:
                right = PowerDao.hasPower(LoginSession.getFarmId(getContext()), LoginSession.getUserId(getContext()), "001", PowerDao.COLLECTION_TABLE);
                break;
            case 2:
                right =  PowerDao.hasPower(LoginSession.getFarmId(getContext()), LoginSession.getUserId(getContext()), "003", PowerDao.COLLECTION_TABLE);
                break;
            case 3:
                right = PowerDao.hasPower(LoginSession.getFarmId(getContext()), LoginSession.getUserId(getContext()), "002", PowerDao.COLLECTION_TABLE);
                break;
        }
        // With permission, the list shows only if its adapter has items. Without it, the list is
        // hidden whatever it holds: for example, type 2 with 5 sent items and no permission still
        // shows only NO_PERMISSION_MSG.
        if(right) {
            // The text is set again on every call because an earlier call may have left the
            // permission message in the shared view.
            noMessageView.setText(getContext().getString(R.string.none_of_info));
            if (adapter.getCount() == 0) {
                noMessageView.setVisibility(VISIBLE);
                listView.setVisibility(GONE);
            } else {
                noMessageView.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            }
        }else{
            noMessageView.setText(PowerDao.NO_PERMISSION_MSG);
            noMessageView.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
    }

    /**
     * Hides all three lists and returns all three tabs to grey on translucent white before
     * highlighting the chosen one, so exactly one tab looks selected; the refreshAdapterView call
     * that follows may hide the chosen list again.
     */
    private void selectTab(ListView listView, TextView tv) {
        personalListView.setVisibility(GONE);
        sendListView.setVisibility(GONE);
        recievedListView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
        personalTab.setBackgroundColor(getResources().getColor(R.color.color_transe_white));
        personalTab.setTextColor(getResources().getColor(R.color.color_gray));
        sendTab.setBackgroundColor(getResources().getColor(R.color.color_transe_white));
        sendTab.setTextColor(getResources().getColor(R.color.color_gray));
        recievedTab.setBackgroundColor(getResources().getColor(R.color.color_transe_white));
        recievedTab.setTextColor(getResources().getColor(R.color.color_gray));
        tv.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shap_remind_buttom_yellow_new));
        tv.setTextColor(getResources().getColor(R.color.color_white));
    }

    private void initAdapters() {
        // One AdapterListener is shared by the personal and sent adapters so they can report
        // changes back here; the received adapter gets no callback.
        adapterListener=new AdapterListener();
        personalAdapter = new PersonalCollectionAdapter(getContext(),
                new LocalCattleQueryGateway().getCattleInfoList(getContext()),adapterListener);
        OrmDao dao = new OrmDaoImpl(getContext());
        // Both list queries come from string resources, and the logged-in user id is bound as the
        // argument; the received query binds it twice.
        List<TenParamModel> shareList = dao.queryList(TenParamModel.class, getContext().getString(R.string.getShareList), new String[]{LoginSession.getUserId(getContext())});
        sendAdapter = new SentListAdapter(getContext(),shareList,adapterListener);
        List<TenParamModel> list2 = dao.queryList(TenParamModel.class, getContext().getString(R.string.getRecievedList), new String[]{LoginSession.getUserId(getContext()), LoginSession.getUserId(getContext())});
        recievedAdapter = new RecievedCollectionAdapter(getContext(),list2);
        personalListView.setAdapter(personalAdapter);
        // The key decides which adapter field the click listener reads the tapped row from.
        personalListView.setOnItemClickListener(new ItemClickListener("lvColperson"));
        sendListView.setAdapter(sendAdapter);
        sendListView.setOnItemClickListener(new ItemClickListener("lvColSend"));
        recievedListView.setAdapter(recievedAdapter);
        recievedListView.setOnItemClickListener(new ItemClickListener("lvColRecieved"));
        // Sets the first screen to the personal tab's empty or permission state, which matches
        // currentTab's starting value of 0.
        refreshAdapterView(personalAdapter, personalListView, true, 1);

    }

    private void bindViews() {
        personalTab = (TextView) findViewById(R.id.tv_personal);
        sendTab = (TextView) findViewById(R.id.tv_sended);
        recievedTab = (TextView) findViewById(R.id.tv_recieved);
        noMessageView = (TextView) findViewById(R.id.tv_no_msg);
        personalListView = (ListView) findViewById(R.id.lv_personal_conllection);
        sendListView = (ListView) findViewById(R.id.lv_send_conllection);
        recievedListView = (ListView) findViewById(R.id.lv_recieved_conllection);

    }


    private void bindListeners() {
        personalTab.setOnClickListener(new TabClickListener());
        sendTab.setOnClickListener(new TabClickListener());
        recievedTab.setOnClickListener(new TabClickListener());
        findViewById(R.id.tv_hebing).setOnClickListener(new TabClickListener());
        personalListView.setOnScrollListener(new ScrollListener());
        sendListView.setOnScrollListener(new ScrollListener());
        recievedListView.setOnScrollListener(new ScrollListener());
    }


    /**
     * Lets pull-to-refresh start only when a list is scrolled fully to its top, so a downward
     * swipe in the middle of a list scrolls it instead of refreshing.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean enable = false;
            // A list with no child views, such as an empty one, leaves enable false and so turns
            // refresh off.
            if (view != null && view.getChildCount() > 0) {
                // check if the first item of the list is visible
                boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                // check if the top of the first item is visible
                boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                // Both checks are needed: position 0 can be visible but partly scrolled off, for
                // example getTop() of -1 after a 1-pixel scroll, which keeps refresh off.
                if (firstItemVisible && topOfFirstItemVisible) {
                    enable = true;
                } else {
                    enable = false;
                }
            }
            if (refreshLayout != null) {
                refreshLayout.setEnabled(enable);
            }
        }
    }


    /**
     * Repeats the loading in initAdapters but does not attach click listeners again. The existing
     * ItemClickListeners read the adapter fields at click time, so they use these new adapters.
     */
    public void refresh() {
        adapterListener=new AdapterListener();
        personalAdapter = new PersonalCollectionAdapter(getContext(), new LocalCattleQueryGateway().getCattleInfoList(getContext()),adapterListener);
        OrmDao dao = new OrmDaoImpl(getContext());
        List<TenParamModel> shareList = dao.queryList(TenParamModel.class, getContext().getString(R.string.getShareList), new String[]{LoginSession.getUserId(getContext())});
        sendAdapter = new SentListAdapter(getContext(),shareList,adapterListener);
        List<TenParamModel> list2 = dao.queryList(TenParamModel.class, getContext().getString(R.string.getRecievedList), new String[]{LoginSession.getUserId(getContext()), LoginSession.getUserId(getContext())});
        recievedAdapter = new RecievedCollectionAdapter(getContext(), list2);
        personalListView.setAdapter(personalAdapter);
        sendListView.setAdapter(sendAdapter);
        recievedListView.setAdapter(recievedAdapter);
        // currentTab plus one gives the type, so the tab the user is on gets its empty and
        // permission state checked again after the reload.
        switch (currentTab) {
            case 0:
                refreshAdapterView(personalAdapter, personalListView, true, 1);
                break;
            case 1:
                refreshAdapterView(sendAdapter, sendListView, false, 2);
                break;
            case 2:
                refreshAdapterView(recievedAdapter, recievedListView, false, 3);
                break;
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
    /**
     * Opens CollectionListActivity for the tapped row, using the key it was given in initAdapters
     * to choose the source list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{

        private String listKey=null;
        public ItemClickListener(String key){
            listKey=key;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's items: getFirstPara() supplies the collection id and
            // getSecondPara() the title. Only the received list passes isSelf "1", and only the
            // personal list passes titleFlg "1018".
            switch (listKey){
                case "lvColperson":
                    Intent intent=new Intent(getContext(), CollectionListActivity.class);
                    intent.putExtra("isSelf","0");
                    intent.putExtra("title", personalAdapter.getItems().get(position).getSecondPara());
                    intent.putExtra("titleFlg","1018");
                    intent.putExtra("collId", personalAdapter.getItems().get(position).getFirstPara());
                    getContext().startActivity(intent);
                    break;
                case "lvColSend":
                    Intent intent2=new Intent(getContext(), CollectionListActivity.class);
                    intent2.putExtra("isSelf","0");
                    intent2.putExtra("title", sendAdapter.getItems().get(position).getSecondPara());
                    intent2.putExtra("titleFlg","1019");
                    intent2.putExtra("collId", sendAdapter.getItems().get(position).getFirstPara());
                    getContext().startActivity(intent2);
                    break;
                case "lvColRecieved":
                    Intent intent3=new Intent(getContext(), CollectionListActivity.class);
                    intent3.putExtra("isSelf","1");
                    intent3.putExtra("title", recievedAdapter.getItems().get(position).getSecondPara());
                    intent3.putExtra("titleFlg","1019");
                    intent3.putExtra("collId", recievedAdapter.getItems().get(position).getFirstPara());
                    getContext().startActivity(intent3);
                    break;

            }
        }
    }

    /**
     * Receives callbacks from the personal and sent adapters; the toast text comes from message
     * code I0029 looked up in FarmDbManager, not from the argument.
     */
    private class AdapterListener implements MessageCallback {
        @Override
        public void showText(String error) {
            Toast.makeText(getContext(), FarmDbManager.getMsgContent("I0029"),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void showTextWithFlag(String error, boolean b) {
            // The string names the adapter whose data changed, and that tab's empty state is
            // checked again; for example, removing the last personal item hides the list and shows
            // the message. Any other string skips this check but still shows the I0067 toast.
            switch (error){
                case "PersonalAdapter":
                    refreshAdapterView(personalAdapter, personalListView, true, 1);
                    break;
                case "SendAdapter":
                    refreshAdapterView(sendAdapter, sendListView, false, 2);
                    break;
            }
            Toast.makeText(getContext(), FarmDbManager.getMsgContent("I0067"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
