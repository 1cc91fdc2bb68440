/*
 * Runs a paged, checkable cattle list with a single barn filter. Worker threads fetch rows from
 * WorkUnusualImpl and hand them to a main-thread Handler, which fills the BindingListAdapter.
 * pagerSet then switches between the list and the empty layout, sets load-more and refreshes the
 * selection counter. The bottom buttons collect the checked rows and pass them to ReCheckView.
 * Results of those actions come back through getBatchResultData and getCattleFileResultData, which
 * post messages 2 and 3 to remove or update rows. The fields pager, clear, mHouses, maxNum,
 * itemBindBeans and resultData are written on worker threads and read on the handler's thread.
 */
package com.dradevo.MVVM.modelView;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.BottomContainerBean;
import com.dradevo.MVVM.been.ItemBindBean;
import com.dradevo.MVVM.been.StatusBarBeen;
import com.dradevo.MVVM.model.WorkUnusualImpl;
import com.dradevo.MVVM.view.ReCheckView;
import com.dradevo.R;
import com.dradevo.adapter.BindingListAdapter;
import com.dradevo.databinding.WorkUnusualBinding;
import com.dradevo.external.XListView.XListView;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.dradevo.widget.popup.ContentPopup;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

public class UnusualRenJianVM implements BottomContainerBean.BottomContainerCallBack,ItemBindBean.BindItemCallBack,StatusBarBeen.StatusBarCallBack,XListView.IXListViewListener {

    WorkUnusualImpl model;
    WorkUnusualBinding binding;
    BindingListAdapter<ItemBindBean> mAdapter;
    private BottomContainerBean bottomBean;
    ReCheckView disposeView;
    List<ItemBindBean> itemBindBeans;
    /**
     * Total row count for the current barn filter, set by setMaxNum; it drives the "n of maxNum"
     * counter and the empty-state choice in pagerSet.
     */
    int maxNum=0;
    /**
     * Current page; every fetch asks for pager*20 rows, so pager 3 requests 60.
     */
    int pager=1;
    String isClearList="clearList";
    /**
     * Holds either isClearList or this other value and travels as msg.obj; only an exact match
     * with isClearList makes the handler replace the list instead of appending.
     */
    String clear="";
    /**
     * Serializes the bodies of refreshtDate and onLoadMore so their updates to pager, clear and
     * mHouses do not interleave.
     */
    private final Object loadLock=new Object();
    List<String>mHouses;

    public UnusualRenJianVM(WorkUnusualBinding binding,ReCheckView disposeView){
        this.binding=binding;
        this.disposeView=disposeView;
        mAdapter=new BindingListAdapter<>(R.layout.item_bind_adapter, 3);
        this.model=new WorkUnusualImpl();
        // Message 0 is only queued here, so the dialog appears after the constructor returns. The
        // first load passes null houses, which keeps pager at 1 and clear unchanged, so the batch
        // is appended to the still-empty adapter.
        sendMessage(0,clear);
        model.reFreshSpDate();
        initView();
        refreshtDate(null);
        controlTopPops();

    }
    /**
     * Field initializers run before the constructor body, so this handler exists before the
     * constructor's first sendMessage; it is bound to the constructing thread's Looper.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message clears the check-all button; initSelectNumText re-selects it later if
            // every row is checked.
            binding.containerBottomBeen.checkAllBtn.setSelected(false);
            switch (msg.what){
                case 0:
                    disposeView.showDialog();
                    break;
                case 1:
                    // msg.obj must be non-null here; postBatch always passes the current clear
                    // value.
                    if(msg.obj.equals(isClearList)){
                        mAdapter.setItems(itemBindBeans);
                        binding.listView.setSelection(0);
                    }else {
                        mAdapter.addItems(itemBindBeans);
                    }
                    pagerSet();
                    break;
                // An empty or null resultData means the action succeeded. Each submitted row is
                // then removed by matching its cattle id (thirdPara), and only the first match is
                // removed per model. With fewer than 5 rows left, the list reloads from page 1
                // with the same filter.
                case 2://删除
                    if(resultData==null||resultData.size()==0){
                            for (int i = 0; i <paramModels.size() ; i++) {
                                for (int j = 0; j <mAdapter.getCount() ; j++) {
                                    if(((ItemBindBean) mAdapter.getItem(j)).getCattleId().equals(paramModels.get(i).getThirdPara())){
                                        mAdapter.removeItem(j);
                                        break;
                                    }
                                }
                            }
                        if(mAdapter.getCount()<5){
                            clear=isClearList;
                            pager=1;
                            refreshtDate(mHouses);
                        }else {
                            pagerSet();
                        }

                    }else {
                        disposeView.dismissDialog();

                    }
                    break;
                // fourthPara holds the adapter index found in getCattleFileResultData. An empty
                // result removes that row; otherwise the row's first and second fields are
                // rewritten from the first result and labelled with groupString.
                case 3://档案
                    if(resultData==null||resultData.size()==0){
                        mAdapter.removeItem(Integer.parseInt(cattleFileList.get(0).getFourthPara()));
                        pagerSet();
                    }else {
                        ItemBindBean cattlebean=(ItemBindBean) mAdapter.getItem(Integer.parseInt(cattleFileList.get(0).getFourthPara()));
                        cattlebean.setItemBindBeanFirstPara(CattleStringUtils.groupString("配后天数",
                                resultData.get(0).getItemBindBeanFirstPara()));

                        cattlebean.setItemBindBeanSecondPara(
                               CattleStringUtils.groupString("牛舍",
                                resultData.get(0).getItemBindBeanSecondPara()));
                        disposeView.dismissDialog();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void sendMessage(int what,String obj){
        Message msg=new Message();
        msg.what=what;
        msg.obj=obj;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the handler's thread. itemBindBeans is assigned there and handleMessage is called
     * directly, so case 1 runs inside this runnable rather than as a separately queued message.
     */
    private void postBatch(final List<ItemBindBean> batch,final String clearValue){
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemBindBeans=batch;
                handler.handleMessage(handler.obtainMessage(1,clearValue));
            }
        });
    }


    @Override
    public void setImgbtnLeftClick(View view) {
        disposeView.finishLogic();
    }

    @Override
    public void leftBtnClick(View view) {
        // Only the id and number of the checked rows are passed on; queryModels is rebuilt on
        // every click.
        queryModels=new ArrayList<>();
        for (int i=0;i<mAdapter.getCount();i++){
            ItemBindBean itemData=(ItemBindBean) mAdapter.getItem(i);
            CattleQueryModel model=new CattleQueryModel();
            if(itemData.isItemBindBeanIfCheckImage()){
                model.cattle_id=itemData.getCattleId();
                model.cattle_no=itemData.getItemBindBeanCattleNo();
                queryModels.add(model);
            }
        }
        disposeView.leftBtnClick(view,queryModels);
    }

    @Override
    public void rightBtnClick(View view) {
        // Each checked row's adapter position is stored as a string in the fourth parameter.
        // paramModels stays in the field, and message 2 uses it to remove the rows.
        paramModels=new ArrayList<>();
        for (int i=0;i<mAdapter.getCount();i++){
            ItemBindBean itemData=(ItemBindBean) mAdapter.getItem(i);
            if(itemData.isItemBindBeanIfCheckImage()){
                FiveParamModel cattles=new FiveParamModel(itemData.getItemBindBeanCattleNo(),itemData.getItemBindBeanFirstPara(),itemData.getCattleId(),""+i);
                paramModels.add(cattles);
            }
        }
        disposeView.rightBtnClick(view,paramModels);
    }


    @Override
    public void checkAllDates(View view) {
        // A button that was already selected means everything was checked, so the click unchecks
        // all rows; otherwise it checks all rows.
        boolean selected=view.isSelected();
        if(selected){
            for (int i=0;i<mAdapter.getCount();i++)
            ((ItemBindBean) mAdapter.getItem(i)).setItemBindBeanIfCheckImage(false);
        }else {
            for (int i=0;i<mAdapter.getCount();i++)
                ((ItemBindBean) mAdapter.getItem(i)).setItemBindBeanIfCheckImage(true);
        }
        view.setSelected(!selected);
        initSelectNumText();
    }

    @Override
    public void onLoadMore(int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (loadLock) {
                    clear="";
                    pager++;
                    postBatch(model.getUnunualRenJianData(pager*20,mHouses,UnusualRenJianVM.this,mAdapter),clear);
                }
            }
        }).start();
    }

    @Override
    public void onRefresh(int id) {

    }



    public void initView(){
        // Pull-to-refresh is disabled, so only load-more reaches this listener and onRefresh stays
        // empty.
        binding.listView.setPullRefreshEnable(false);
        binding.listView.setXListViewListener(this,0);
        binding.listView.setRefreshTime();
        binding.listView.setAdapter(mAdapter);
        bottomBean=new BottomContainerBean();
        bottomBean.setCallBack(UnusualRenJianVM.this);
        binding.setBottomContainerBean(bottomBean);
        StatusBarBeen statusBarBeen=new StatusBarBeen();
        statusBarBeen.titleSet.set("超期未妊检");
        statusBarBeen.setCallBack(this);
        binding.topviewLayout.setStatusBar(statusBarBeen);
        binding.titleLayout.setTitles(new String[]{"牛舍"});
        binding.containerBottomBeen.leftBtn.setText("收藏");
        binding.containerBottomBeen.leftBtn.setBackgroundDrawable(DradeVoApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_select_yellow));
        binding.containerBottomBeen.leftBtn.setTextColor(DradeVoApplication.getAppContext().getResources().getColorStateList(R.color.cattle_list_opration_text_color_yellow));
        binding.containerBottomBeen.rightBtn.setText("初检");
        binding.containerBottomBeen.rightBtn.setBackgroundDrawable(DradeVoApplication.getAppContext().getResources().getDrawable(R.drawable.bottom_select_blue));
        binding.containerBottomBeen.rightBtn.setTextColor(DradeVoApplication.getAppContext().getResources().getColorStateList(R.color.cattle_list_opration_text_color_blue));

    }


    /**
     * Builds one popup from all barn ids for the title bar. If none of the barns is selected, it
     * clears the popup's selection and resets the first title entry and its arrow to the
     * unselected state.
     */
    public void  controlTopPops(){
        List<FiveParamModel> allBarnIds=model.getAllBarnIds();
        List<ContentPopup>popups=new ArrayList<>();
        ContentPopup pop1=disposeView.getShowContentPop(allBarnIds);
        popups.add(pop1);
        binding.titleLayout.bindPops(popups,disposeView.getTitleBar());
        if(!model.ifHaveSelectedBarn(allBarnIds)){
            model.cleareShowContentPop1();
            binding.titleLayout.findViewById(R.id.tv_first).setSelected(false);
            ((ImageView)binding.titleLayout.findViewById(R.id.iv_first)).setImageResource(R.drawable.arrows_down_select_blue);
            binding.titleLayout.findViewById(R.id.iv_first).setSelected(false);
        }
    }
    List<ItemBindBean>resultData;
    /**
     * Unlike refreshtDate, this does not take loadLock. It recomputes maxNum and stores the filter
     * before fetching resultData, so the handler's case 2 sees both values.
     */
    public void getBatchResultData(List<String> sessionId, List<FiveParamModel> paramModels){
        new Thread(new Runnable() {
            @Override
            public void run() {
                setMaxNum(sessionId);
                mHouses=sessionId;
                resultData=model.getResultData(pager *20,sessionId, paramModels);
                sendMessage(2,clear);
            }
        }).start();
    }

    List<CattleQueryModel>queryModels;
    List<FiveParamModel>paramModels;
    @Override
    public void onItemClick(View view, ItemBindBean itemData) {
       disposeView.itemClick(itemData.getCattleId());
    }


    /**
     * Check-all is selected only when at least one row is checked and every row is checked, so an
     * empty list never shows it selected. The counter string is built from the select_num format
     * with selectNum and maxNum. It is then styled: the first two characters are light black, the
     * digits of selectNum are blue, the text from one character before those digits to the end is
     * size px_28, and the text after the digits is light black. For selectNum 12, the blue span is
     * two characters long.
     */
    public void initSelectNumText(){
        int selectNum=0;
        for (int i=0;i<mAdapter.getCount();i++){
            ItemBindBean itemData=(ItemBindBean) mAdapter.getItem(i);
            if(itemData.isItemBindBeanIfCheckImage())
                selectNum++;
        }
        if(selectNum != 0&& selectNum==mAdapter.getCount()){
            binding.containerBottomBeen.checkAllBtn.setSelected(true);
        }else {
            binding.containerBottomBeen.checkAllBtn.setSelected(false);
        }

        if(selectNum>0){
            binding.containerBottomBeen.leftBtn.setSelected(true);
            binding.containerBottomBeen.rightBtn.setSelected(true);
        }else {
            binding.containerBottomBeen.leftBtn.setSelected(false);
            binding.containerBottomBeen.rightBtn.setSelected(false);
        }
        String string= String.format(DradeVoApplication.getAppContext().getResources().getString(R.string.select_num),""+selectNum,""+maxNum);
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder(string);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_light_black));
        spannableStringBuilder.setSpan(foregroundColorSpan,
                0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int index=string.indexOf(""+selectNum);
        ForegroundColorSpan foregroundColorSpan1=new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_nblue));
        spannableStringBuilder.setSpan(foregroundColorSpan1,
                index,  index+(""+selectNum).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DradeVoApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.px_28),false)
                ,index-1,  string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2=new ForegroundColorSpan(DradeVoApplication.getAppContext().getResources().getColor(R.color.color_light_black));
        spannableStringBuilder.setSpan(foregroundColorSpan2,
                index +(""+selectNum).length(), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.containerBottomBeen.selectNoText.setText(spannableStringBuilder);
    }
    @Override
    public void clickCheckImage(View view, ItemBindBean itemData) {
        // The view's state before the click decides the new checked value; the counter is then
        // recomputed from every row.
        if(!view.isSelected()){
            itemData.setItemBindBeanIfCheckImage(true);
        }else {
            itemData.setItemBindBeanIfCheckImage(false);
        }
        initSelectNumText();
    }

    /**
     * With a filter set but no rows, the title stays visible so the filter can be changed. With no
     * filter and no rows, the title is hidden too. Load-more is disabled silently while both the
     * adapter and maxNum are under 5. It is disabled with "noInfo" when the last batch in
     * itemBindBeans held fewer than 20 rows, and enabled otherwise.
     */
    public void pagerSet(){

        if(mHouses!=null&&mHouses.size()>0&&maxNum==0) {
            binding.titleLayout.setVisibility(View.VISIBLE);
            binding.listView.setVisibility(View.GONE);
            binding.containerBottomBeen.bottomLayout.setVisibility(View.GONE);
            binding.noMessageLayout.setVisibility(View.VISIBLE);
        }else if((mHouses==null||mHouses.size()==0)&&maxNum==0){
            binding.titleLayout.setVisibility(View.GONE);
            binding.listView.setVisibility(View.GONE);
            binding.containerBottomBeen.bottomLayout.setVisibility(View.GONE);
            binding.noMessageLayout.setVisibility(View.VISIBLE);
        }else {
            binding.containerBottomBeen.bottomLayout.setVisibility(View.VISIBLE);
            binding.titleLayout.setVisibility(View.VISIBLE);
            binding.listView.setVisibility(View.VISIBLE);
            binding.noMessageLayout.setVisibility(View.GONE);
        }

        if(mAdapter.getCount()<5&&maxNum<5) {
            binding.listView.setPullLoadEnable(false,"");
        }else if(itemBindBeans.size()<20){
            binding.listView.setPullLoadEnable(false,"noInfo");
        }else {
            binding.listView.setPullLoadEnable(true,"");
        }
        initSelectNumText();
        disposeView.dismissDialog();
    }

    public void setMaxNum(List<String>houses) {
        // The total is taken as the size of the list that getUnunualRenJianData returns when asked
        // with 0.
        this.maxNum = model.getUnunualRenJianData(0, houses, this, mAdapter).size();
    }

    public void refreshtDate(final List<String>houses){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (loadLock) {
                    mHouses=houses;
                    setMaxNum(houses);
                    // Any non-null list, even an empty one, resets pager to 1 and makes the
                    // handler replace the list; with null, the current pager and clear are kept.
                    if (houses != null && houses.size() >= 0) {
                        pager=1;
                        clear=isClearList;
                    }
                    postBatch(model.getUnunualRenJianData(pager*20,houses,UnusualRenJianVM.this,mAdapter),clear);
                }
            }
        }).start();
    }

    /**
     * Only the first parameter model is used. Its cattle id is looked up in the adapter, and the
     * matching position is written into fourthPara as a string, which message 3 parses back.
     */
    public void getCattleFileResultData(final List<String> sessionId, final List<FiveParamModel> paramModels) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                setMaxNum(sessionId);
                for (int i=0;i<mAdapter.getCount();i++){
                    ItemBindBean itemBindBean=(ItemBindBean) mAdapter.getItem(i);
                    if(paramModels.get(0).getThirdPara().equals(itemBindBean.getCattleId())){
                        paramModels.get(0).setFourthPara(""+i);
                    }
                }
                cattleFileList=paramModels;
                resultData=model.getResultData(pager *20,sessionId, paramModels);
                sendMessage(3,clear);
            }
        }).start();

    }
    List<FiveParamModel> cattleFileList;
}
