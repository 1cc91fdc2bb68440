/*
 * Runs a milk-sale entry screen whose input is gathered into one map and sent to the server. The
 * screen has two pages in a ViewFlipper: sale details at index 0 and test results at index 1. Text
 * watchers, clear callbacks, the date picker and EventBus messages all write into valueMap, keyed
 * by label strings. Picker-style fields go through targetView, which onClick sets before the
 * picker or TransitActivity opens, so each later result lands on the field that was tapped. The
 * right button runs submit, which validates and then calls save; save posts valueMap through
 * CloudApi and handles the reply on the UI thread.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.ClearEditTextCallBack;
import com.selritro.inner.view.ClearTextView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MilkSaleActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;

    /**
     * Tab headers for the two ViewFlipper pages; their selected state is toggled together with the
     * displayed child.
     */
    @BindView(R.id.btn_sell)
    TextView btnSell;
    @BindView(R.id.btn_check)
    TextView btnCheck;
    @BindView(R.id.sell_viewfilpper)
    ViewFlipper viewfilpper;

    /**
     * These fields are looked up by hand in initViews from the inflated pages, not bound by
     * ButterKnife, so they are null until initViews has run.
     */
    EditText sellMilkEdit;
    EditText milkPriceEdit;
    EditText creamRateEdit;
    EditText lactoproteinEdit;
    EditText lactoseEdit;
    EditText creamSolidEdit;
    EditText noCreamSolidEdit;
    EditText acidityEdit;
    EditText icePointEdit;
    EditText cellEdit;
    EditText cellNumEdit;
    ClearTextView buyFirmText;
    ClearTextView milkNumText ;
    ClearTextView milkCarNumText;

    private Context context;
    /**
     * Shared form state: label string to entered text. It is sent whole to CloudApi.saveSale, and
     * LinkedHashMap keeps the entries in insertion order.
     */
    private Map<String,String> valueMap;
    private TimePickerView datePicker;
    /**
     * Last tapped picker field. The date listener and getMessage write their result into whatever
     * view this holds.
     */
    private TextView targetView;


    /**
     * Binds the annotated views and registers for EventBus. initData uses those bound views, so
     * this must have run first; onDestroy undoes the registration.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_milksale);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        context=this;

    }
    /**
     * Creates valueMap before initViews runs, because initViews seeds it with the date and the
     * user name and hands it to every watcher.
     */
    @Override
    protected void initData() {
        txt_title.setText(getResources().getString(R.string.commodity_milk));
        btn_right.setVisibility(View.VISIBLE);

        // Starts on the sale tab, matching the flipper child 0 that initViews displays.
        btnSell.setSelected(true);
        btnCheck.setSelected(false);
        valueMap = new LinkedHashMap<>();
        datePicker = DialogHelper.createTimePicker(this,false,new TimeSelectListener());
        initViews();
        btnSell.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        imgbtn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

    }

    // Pads the marker text so labels of different lengths line up
    private void setTextAligned(TextView view1, String viewStr1, TextView view2, String viewStr2) {
        // A label of 2 characters gets three padding strings after the marker, 3 gets two, 4 gets
        // one and 5 gets none. Any other length leaves view2 untouched. For example, a 3-character
        // label with "*" yields "*" followed by two padding strings. An empty marker is replaced
        // by the spaceless resource so the width still matches.
        String punc = context.getString(R.string.space);
        String pun = context.getString(R.string.spaceless);
        view1.setText(viewStr1);
        int size = viewStr1.length();
        switch (size) {
            case 2:
                view2.setText(viewStr2.equals("") ? pun + punc + punc + punc : viewStr2 + punc + punc + punc);
                break;
            case 3:
                view2.setText(viewStr2.equals("") ? pun + punc + punc : viewStr2 + punc + punc);
                break;
            case 4:
                view2.setText(viewStr2.equals("") ? pun + punc : viewStr2 + punc);
                break;
            case 5:
                view2.setText(viewStr2.equals("") ? pun : viewStr2);
                break;
            default:
                break;
        }
    }
    /**
     * Returns false with a toast when the date is missing, via checkNotEmpty. It also returns
     * false with dialog E0101 when the stored date converts to a larger value than today's date
     * formatted the same "yyyy/MM/dd" way, i.e. a future sale date.
     */
    private boolean validateDate(String key) {
        boolean flag = true;
        // Assignment inside the condition: flag takes checkNotEmpty's result, so an empty date
        // skips the future check and returns false.
        if (flag = checkNotEmpty(key)) {
            if(DateUtils.string2Long(valueMap.get(key)) > DateUtils.string2Long(DateUtils.formatDate(new Date(), "yyyy/MM/dd"))){
                DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("E0101")});
                flag = false;
            }
        }
        return flag;
    }
    /**
     * Builds both flipper pages and wires every input to valueMap.
     */
    private void initViews() {
        View sellInfoView = getLayoutInflater().inflate(R.layout.layou_sell_info, null);
        View sellCheckView = getLayoutInflater().inflate(R.layout.layou_check_result, null);

        // Adding order fixes the indices: 0 is sale info and 1 is test results. onClick and save
        // switch pages by these numbers.
        viewfilpper.addView(sellInfoView);
        viewfilpper.addView(sellCheckView);
        viewfilpper.setDisplayedChild(0);

        TextView tvSellDate = (TextView) sellInfoView.findViewById(R.id.tv_sell_date);
        TextView tvSellMilk = (TextView) sellInfoView.findViewById(R.id.tv_sell_milk);
        TextView tvStar1 = (TextView)sellInfoView.findViewById(R.id.tv_xin1);
        TextView tvStar2 = (TextView)sellInfoView.findViewById(R.id.tv_xin2);
        setTextAligned(tvSellDate, getResources().getString(R.string.sell_date), tvStar1, "*");
        setTextAligned(tvSellMilk, getResources().getString(R.string.sell_milk), tvStar2, "*");

        TextView tvDate = (TextView)sellInfoView.findViewById(R.id.tv_date);
        tvDate.setText(DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
        // Seeds the date with today, so a user who never opens the picker still passes
        // validateDate.
        valueMap.put(getResources().getString(R.string.sell_date),DateUtils.formatDate(new Date(), "yyyy/MM/dd"));
        sellMilkEdit = (EditText)sellInfoView.findViewById(R.id.et_sell_milk);
        milkPriceEdit = (EditText)sellInfoView.findViewById(R.id.et_milk_price);
        buyFirmText = (ClearTextView) sellInfoView.findViewById(R.id.tv_buy_firm);
        // Each clearable field gets a callback that blanks its own valueMap entry under the label
        // key.
        buyFirmText.addCallBack(new ClearFieldCallBack(getString(R.string.buy_firm)));
        milkNumText = (ClearTextView) sellInfoView.findViewById(R.id.tv_milk_num);
        milkNumText.addCallBack(new ClearFieldCallBack(getString(R.string.milk_num)));
        milkCarNumText = (ClearTextView) sellInfoView.findViewById(R.id.tv_milk_carnum);
        milkCarNumText.addCallBack(new ClearFieldCallBack(getString(R.string.milk_car_num)));

        ClearTextView etPerson = (ClearTextView)sellInfoView.findViewById(R.id.tv_person);
        etPerson.addCallBack(new ClearFieldCallBack(getString(R.string.person)));
        etPerson.setText(LoginSession.getUserName(DradeVoApplication.getAppContext()));
        // Pre-fills the person with the logged-in user name, in both the view and the map.
        valueMap.put(getResources().getString(R.string.person),LoginSession.getUserName(DradeVoApplication.getAppContext()));

        // Each watcher receives valueMap and a label key, the same keys that submit and
        // confirmExit later read. Quantity and price are configured with 0 to 100000 and 3.
        sellMilkEdit.addTextChangedListener(new DecimalRangeWatcher(sellMilkEdit, 0, 100000, 3, valueMap, getResources().getString(R.string.sell_milk)));
        milkPriceEdit.addTextChangedListener(new DecimalRangeWatcher(milkPriceEdit, 0, 100000, 3, valueMap, getResources().getString(R.string.milk_price)));

        tvDate.setOnClickListener(this);
        etPerson.setOnClickListener(this);
        buyFirmText.setOnClickListener(this);
        milkNumText.setOnClickListener(this);
        milkCarNumText.setOnClickListener(this);

        //检测结果
        creamRateEdit = (EditText)sellCheckView.findViewById(R.id.et_cream_rate);
        lactoproteinEdit = (EditText)sellCheckView.findViewById(R.id.et_rudanbai);
        lactoseEdit = (EditText)sellCheckView.findViewById(R.id.et_rutang);
        creamSolidEdit = (EditText)sellCheckView.findViewById(R.id.et_cream_solid);
        noCreamSolidEdit = (EditText)sellCheckView.findViewById(R.id.et_nocream_solid);
        acidityEdit = (EditText)sellCheckView.findViewById(R.id.et_suandu);
        icePointEdit = (EditText)sellCheckView.findViewById(R.id.et_ice_point);
        cellEdit = (EditText)sellCheckView.findViewById(R.id.et_cell);
        cellNumEdit =(EditText) sellCheckView.findViewById(R.id.et_cell_num);
        // The test-result watchers get per-field bounds: 1 to 10, 1 to 20, 0 to 0.9999 or 0 to
        // 999.99.
        creamRateEdit.addTextChangedListener(new DecimalRangeWatcher(creamRateEdit,1,10,3, valueMap, getResources().getString(R.string.cream_rate)));
        lactoproteinEdit.addTextChangedListener(new DecimalRangeWatcher(lactoproteinEdit, 1, 10, 3, valueMap, getResources().getString(R.string.lactoprotein)));
        lactoseEdit.addTextChangedListener(new DecimalRangeWatcher(lactoseEdit,1,10,3, valueMap, getResources().getString(R.string.lactose)));
        creamSolidEdit.addTextChangedListener(new DecimalRangeWatcher(creamSolidEdit,1,20,3, valueMap, getResources().getString(R.string.cream_solid)));
        noCreamSolidEdit.addTextChangedListener(new DecimalRangeWatcher(noCreamSolidEdit,1,20,3, valueMap, getResources().getString(R.string.no_cream_solid)));
        acidityEdit.addTextChangedListener(new DecimalRangeWatcher(acidityEdit,1,20,3, valueMap, getResources().getString(R.string.acidity)));
        icePointEdit.addTextChangedListener(new DecimalRangeWatcher(icePointEdit,0,0.9999,5, valueMap, getResources().getString(R.string.ice_point)));
        cellEdit.addTextChangedListener(new DecimalRangeWatcher(cellEdit,0,999.99,3, valueMap, getResources().getString(R.string.cell)));
        cellNumEdit.addTextChangedListener(new DecimalRangeWatcher(cellNumEdit,0,999.99,3, valueMap, getResources().getString(R.string.cell_num)));
    }
    /**
     * Resets the inputs after a successful save. The date and person fields are not touched, so
     * they carry over to the next entry.
     */
    private void clearInputs(){
        //单据
        sellMilkEdit.setText("");
        milkPriceEdit.setText("");
        //检测结果
        creamRateEdit.setText("");
        lactoproteinEdit.setText("");
        lactoseEdit.setText("");
        creamSolidEdit.setText("");
        noCreamSolidEdit.setText("");
        acidityEdit.setText("");
        icePointEdit.setText("");
        cellEdit.setText("");
        cellNumEdit.setText("");
        buyFirmText.setText("");
        milkNumText.setText("");
        milkCarNumText.setText("");
    }
    /**
     * Opens TransitActivity with the field's label as "arg" and its current text as "content". Any
     * StringModel later posted on EventBus is handled by getMessage, which writes into targetView.
     */
    public void openTransit(String key,TextView targetView) {
        Intent intent = new Intent(this.getApplicationContext(), TransitActivity.class);
        intent.putExtra("tag", "0000");
        intent.putExtra("arg", key);
        intent.putExtra("content",targetView.getText().toString());
        intent.putExtra("event_summary", "milksale");
        startActivity(intent);
    }
    /**
     * Only the tv_date click shows the picker, so targetView is the date view here. The chosen
     * date is stored under "eventTime" as well as under the sell-date label.
     */
    class TimeSelectListener implements TimePickerView.OnTimeSelectListener{

        @Override
        public void onTimeSelect(Date date, View v) {
            valueMap.put("eventTime", DateUtils.formatDate(date, "yyyy/MM/dd"));
            targetView.setText(DateUtils.formatDate(date, "yyyy/MM/dd"));
            valueMap.put(getResources().getString(R.string.sell_date),DateUtils.formatDate(date, "yyyy/MM/dd"));
        }
    }
    /**
     * Treats a missing or empty entry as absent and shows a short toast that prefixes the key with
     * "请输入"; true only when a value exists.
     */
    public boolean checkNotEmpty(String key){
        boolean flag = false;
        if(null == valueMap.get(key) || valueMap.get(key).equals("")){
            Toast.makeText(context, "请输入" + key, Toast.LENGTH_SHORT).show();
        }else{
            flag=true;
        }
        return flag;
    }
    /**
     * Gate order: the date must be present and not in the future, and the milk quantity must be
     * present. After that, each optional test value is checked only when non-empty, and only
     * against its lower bound. The first failure shows a dialog and returns without saving. For
     * example, a cream rate of "0.5" stops at the first check; an empty cream rate is skipped.
     */
    public void submit(){
        EventTracker.trackEvent("2039", "cxnc", null);
        if(validateDate("出售日期")){
            if(checkNotEmpty("出售奶量")){
                String creamRate = valueMap.get(context.getResources().getString(R.string.cream_rate));
                String lactoProtein = valueMap.get(context.getResources().getString(R.string.lactoprotein));
                String lactose = valueMap.get(context.getResources().getString(R.string.lactose));
                String creamSolid = valueMap.get(context.getResources().getString(R.string.cream_solid));
                String noCreamSolid = valueMap.get(context.getResources().getString(R.string.no_cream_solid));
                String acidity= valueMap.get(context.getResources().getString(R.string.acidity));
                String icePoint = valueMap.get(context.getResources().getString(R.string.ice_point));
                String cell = valueMap.get(context.getResources().getString(R.string.cell));
                String cellNum = valueMap.get(context.getResources().getString(R.string.cell_num));


                if(null != creamRate && !creamRate.equals("")){
                    if(Double.parseDouble(creamRate) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"乳脂率必须在（1.00-10.00）之间"});
                        return;
                    }
                }
                if(null != lactoProtein && !lactoProtein.equals("")){
                    if(Double.parseDouble(lactoProtein) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"乳蛋白必须在（1.00-10.00）之间"});
                        return;
                    }
                }
                if(null != lactose && !lactose.equals("")){
                    if(Double.parseDouble(lactose) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"乳糖必须在（1.00-10.00）之间"});
                        return;
                    }
                }
                if(null != creamSolid && !creamSolid.equals("")){
                    if(Double.parseDouble(creamSolid) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"全乳脂固体必须在（1.00-20.00）之间"});
                        return;
                    }
                }
                if(null != noCreamSolid && !noCreamSolid.equals("")){
                    if(Double.parseDouble(noCreamSolid) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"非乳脂固体必须在（1.00-20.00）之间"});
                        return;
                    }
                }
                if(null != acidity && !acidity.equals("")){
                    if(Double.parseDouble(acidity) < 1) {
                        DialogHelper.showContentDialog(context, new String[]{"酸度必须在（1.0-20.0）之间"});
                        return;
                    }
                }

                if(null !=icePoint &&!icePoint.equals("")){
                    // The ice-point bound is 0.1 although its watcher allows values down to 0, so
                    // 0.05 is accepted while typing but rejected here.
                    if(Double.parseDouble(icePoint) < 0.1 ) {
                        DialogHelper.showContentDialog(context, new String[]{"冰点必须在-（0.1000-0.9999）之间"});
                        return;
                    }
                }

                if(null != cell && !cell.equals("")){
                    if(Double.parseDouble(cell) < 0.01 ) {
                        DialogHelper.showContentDialog(context, new String[]{"体细胞必须在（0.01-999.99）之间"});
                        return;
                    }
                }

                if(null != cellNum && !cellNum.equals("")){
                    if(Double.parseDouble(cellNum) < 0.01 ){
                        DialogHelper.showContentDialog(context, new String[]{"细菌总数必须在（0.01-999.99）之间"});
                        return;
                    }
                }
                // Reached only when every check above passed.
                save();

            }
        }
    }

    public void save(){
        // Disables the submit button while the request is in flight. Every callback branch below
        // re-enables it, so a failed request does not lock the screen.
        btn_right.setEnabled(false);
        CloudApi.saveSale(valueMap, new MyRequestCallBack() {
            @Override
            public void onFailure(HttpException e, final String s) {
                // Network callbacks post back with runOnUiThread before touching views or toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewfilpper.setDisplayedChild(0);
                        btn_right.setEnabled(true);
                        Toast.makeText(context, "保存失败，请在联网情况下操作", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply is parsed as ErrorString. A return_sts of "0" means saved; any
                        // other value shows message I0027 and keeps the inputs.
                        ErrorString error = JsonUtils.fromJson((String) result,
                                ErrorString.class);
                        if ("0".equals(error.getReturn_sts())) {
                            Toast.makeText(context, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                            // On success, stores the company, milk number and car number as
                            // history entries before clearInputs blanks those views.
                            PrefsStore prefs=new PrefsStoreImpl(context,"");
                            prefs.saveHistory("Company",buyFirmText.getText().toString().trim());
                            prefs.saveHistory("MilkNum",milkNumText.getText().toString().trim());
                            prefs.saveHistory("MilkCarNum",milkCarNumText.getText().toString().trim());
                            clearInputs();
                            viewfilpper.setDisplayedChild(0);
                            btn_right.setEnabled(true);
                        }else {
                            Toast.makeText(context, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                            viewfilpper.setDisplayedChild(0);
                            btn_right.setEnabled(true);
                        }
                    }
                });

            }
        });
    }

    /**
     * Asks for confirmation (W0033) only when a milk quantity has been entered; otherwise it
     * finishes immediately. Both the top-left button and the back key come through here.
     */
    public void confirmExit(){
        if(null != valueMap.get(getResources().getString(R.string.sell_milk)) &&
                !valueMap.get(getResources().getString(R.string.sell_milk)).equals("")){
            new AlertDialogCommon.Builder(context).setIsShowCancelBtn(true).setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            finish();
                        }
                    }).build().createAlertDialog();
        }else{
            finish();
        }
    }
    /**
     * Runs on the main thread, so it can update targetView directly. The message's own key decides
     * which valueMap entry is written, and its text is shown on the view last tapped in onClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel stringModel) {
        valueMap.put(stringModel.getKey(), stringModel.getMsg());
        targetView.setText(stringModel.getMsg());

    }

    /**
     * Picker fields first record themselves in targetView, so results from the date picker or
     * TransitActivity go to the right view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                confirmExit();
                break;
            case R.id.btn_sell:
                viewfilpper.setDisplayedChild(0);
                btnSell.setSelected(true);
                btnCheck.setSelected(false);
                break;
            case R.id.btn_check:
                viewfilpper.setDisplayedChild(1);
                btnSell.setSelected(false);
                btnCheck.setSelected(true);
                break;
            case R.id.tv_date:
                targetView = (TextView) v;
                datePicker.show();
                break;

            case R.id.tv_buy_firm:
                targetView = (TextView) v;
                openTransit(getResources().getString(R.string.buy_firm),targetView);
                break;
            case R.id.tv_milk_num:
                targetView = (TextView) v;
                openTransit(getResources().getString(R.string.milk_num),targetView);
                break;
            case R.id.tv_milk_carnum:
                targetView = (TextView) v;
                openTransit(getResources().getString(R.string.milk_car_num),targetView);
                break;
            case R.id.tv_person:
                targetView = (TextView) v;
                openTransit(getResources().getString(R.string.person),targetView);
                break;

            case R.id.btn_right:
                // Without a network connection, message I0056 is shown and submit is not called.
                if(DeviceUtils.isNetworkConnected()) {
                    submit();
                    // Switches back to the sale page right after submit returns, whether
                    // validation passed or not.
                    btnSell.setSelected(true);
                    btnCheck.setSelected(false);
                    viewfilpper.setDisplayedChild(0);

                } else {
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0056")});
                    return;
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to confirmExit and super is not called, so only confirmExit decides
        // whether the screen closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            confirmExit();
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Holds one label key. When its ClearTextView is cleared, it sets that key to "", which
     * checkNotEmpty and confirmExit treat as absent.
     */
    private class ClearFieldCallBack implements ClearEditTextCallBack {
        private String key;
        public ClearFieldCallBack(String key){
            this.key =key;

        }
        @Override
        public void clearEditText() {
            valueMap.put(key, "");
        }

        @Override
        public void setEventMapContents(String path) {

        }

    }
}
