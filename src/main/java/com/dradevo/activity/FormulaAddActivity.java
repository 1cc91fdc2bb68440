/*
 * Screen for creating or editing a feed formula: the user names it, picks a barn type, lists
 * fodders with quantities, enters water and a total price, then saves it to the server. Four
 * parallel lists hold ids, costs, quantities and dry matter ratios, one index per fodder. Row
 * creation, row deletion and every quantity edit keep them in step, and formulaHelper then
 * recomputes the ratio and price views. Fodders and the note text come back from other screens
 * over EventBus. Server replies reach the UI as numeric codes sent through messageHandler, and
 * isRequesting lets only one request run at a time.
 */
package com.dradevo.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.R;
import com.dradevo.barn.data.ConstServiceImpl;
import com.dradevo.ui.format.ProportionFormatter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FodderModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.GetFodderInfo;
import com.dradevo.protocol.peifang.FodderInfo;
import com.dradevo.protocol.peifang.FormulaInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.SingleListPopup2;
import com.dradevo.widget.dragLinearLayout.DragLinearLayout;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.Const;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.ConstCommonInfo;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormulaAddActivity extends BaseActivity {

    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;
    @BindView(R.id.et_peifang_name)
    ClearEditTextNew et_peifang_name;
    @BindView(R.id.tv_user)
    TextView tv_user;
    @BindView(R.id.tv_ganbili)
    TextView tv_ganbili;
    @BindView(R.id.tv_error_log)
    TextView tv_error_log;
    @BindView(R.id.btn_add_more)
    Button btn_add_more;
    @BindView(R.id.dl_content)
    DragLinearLayout dl_content;
    @BindView(R.id.et_zongjia)
    ClearEditTextNew et_zongjia;
    @BindView(R.id.tv_all_price)
    TextView tv_all_price;
    @BindView(R.id.tv_use_huizong)
    TextView tv_use_huizong;
    @BindView(R.id.tv_note)
    TextView tv_note;
    @BindView(R.id.tv_peifang_name)
    TextView tv_peifang_name;
    @BindView(R.id.tv_peifang_biao)
    TextView tv_peifang_biao;
    @BindView(R.id.tv_user_lable)
    TextView tv_user_lable;
    @BindView(R.id.tv_user_biao)
    TextView tv_user_biao;
    @BindView(R.id.tv_zongjia_name)
    TextView tv_zongjia_name;
    @BindView(R.id.tv_zongjia_biao)
    TextView tv_zongjia_biao;
    @BindView(R.id.tv_beizhu_lable)
    TextView tv_beizhu_lable;
    @BindView(R.id.tv_beizhu_biao)
    TextView tv_beizhu_biao;
    @BindView(R.id.ll_et)
    LinearLayout ll_et;
    @BindView(R.id.et_water_content)
    EditText et_water_content;

    /**
     * Lets the name field skip its first focus change, so the duplicate-name check only runs after
     * the user has been in the field and left it.
     */
    boolean isFirstFocus=true;
    /**
     * Parallel lists: index i in fodderIds, fodderCosts, fodderQuantities and dryMatterRatios all
     * describe the same fodder, so every add or remove must touch all four.
     */
    ArrayList<String> fodderIds =new ArrayList<String>();
    /**
     * Cost of each fodder, computed as quantity times unit price; it is 0 while the price is
     * unknown or the quantity is empty.
     */
    ArrayList<Double> fodderCosts =new ArrayList<Double>();
    ArrayList<Double> fodderQuantities=new ArrayList<Double>();
    ArrayList<String> dryMatterRatios=new ArrayList<String>();
    /**
     * Set before either server call and cleared in the callback and the handler; while it is true,
     * further name checks and saves are ignored.
     */
    private boolean isRequesting=false;
    /**
     * Empty means a new formula; non-empty means editing, in which case the intent also carries a
     * FormulaInfo under "dates".
     */
    String recipeId="";
    /**
     * Filled by the request callback just before it sends code 0, which shows this text in a
     * dialog.
     */
    String errorMessage="";
    List<Const> barnTypes=new ArrayList<>();
    /**
     * Index into barnTypes chosen in the picker; -1 means nothing is chosen yet, and saving is
     * refused in that state.
     */
    int selectedIndex=-1;
    LoadingDialog loadingDialog;
    /**
     * Becomes false when a loaded fodder has no unit price; initData then hides tv_ganbili and
     * shows tv_error_log instead.
     */
    private boolean allPricesKnown=true;
    ProportionFormatter formulaHelper;

    /**
     * Built on the thread that creates the activity, so server callbacks can post codes here and
     * have dialogs, toasts and finish() run on that thread. Codes: 0 shows errorMessage, 1 is a
     * saved formula, 2 is a failed save with no message, 3 is a network failure on save.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code closes the loading dialog first, because it was shown only for the save
            // request that the code answers.
            if(loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
            switch (msg.what){
                case 0:
                    DialogHelper.showContentDialog(FormulaAddActivity.this,new String[]{errorMessage});
                    isRequesting=false;
                    break;
                case 1:
                    // The key "command" keeps this post from being taken as a note by this
                    // activity's own StringModel subscriber.
                    EventBus.getDefault().post(new StringModel("command","refreshList"));
                    Toast.makeText(FormulaAddActivity.this,FarmDbManager.getMsgContent("I0020"),Toast.LENGTH_SHORT).show();
                    isRequesting=false;
                    // Stores the saved note under "FormulaNote", the same key sent as
                    // event_summary when the note editor is opened.
                    new PrefsStoreImpl(FormulaAddActivity.this,"").saveHistory("FormulaNote",tv_note.getText().toString().trim());
                    finish();
                    break;
                case 2:
                    isRequesting=false;
                    Toast.makeText(FormulaAddActivity.this,FarmDbManager.getMsgContent("I0027"),Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    isRequesting=false;
                    DialogHelper.showContentDialog(FormulaAddActivity.this,new String[]{FarmDbManager.getMsgContent("W0029")});
                    break;
                default:
                    break;
            }
        }
    };

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Marks a quantity row red when its value is zero or empty, and white otherwise. The text is
     * normalised first: ".5" becomes "0.5" (white), "3." becomes "3.0" (white), and "" is read as
     * 0 (red).
     */
    private void updateRowBackground(String s, LinearLayout currentLinearLayout){
        if(s.startsWith(".")){
            s="0"+s;
        }
        if(s.endsWith(".")){
            s=s+"0";
        }
        if ((Double.valueOf((s.equals("") ? "0":s)))==0) {
            currentLinearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_red_empty));
        } else {
            currentLinearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shap_remind_buttom_white));
        }
    }

    /**
     * The picker returns a position in the list it was shown. tv_user builds that list from
     * barnTypes in the same order, so the position can be stored directly as selectedIndex.
     */
    private void showBarnTypePicker(List<String> barnTypes){
        SingleListPopup2 barnTypePicker=new SingleListPopup2(this,barnTypes,-1);
        barnTypePicker.setListener(new CattleInfoCallback() {
            // Left empty; only setString is acted on by this picker.
            @Override
            public void setCattleInfo(int what, int position, BarnInfo cattleInfo) {

            }
            @Override
            public void setString(String content, int position) {
                tv_user.setText(content);
                selectedIndex=position;
            }
        });
        barnTypePicker.show();
    }

    /**
     * Compares the full decor view height with the bottom of the visible frame. For example, a
     * height of 1920 and a bottom of 1200 give a difference of 720, which counts as a shown
     * keyboard; a difference of 0 counts as hidden.
     */
    private boolean isKeyboardShown(){
        boolean result=false;
        int mDisplayHeight=getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int heightDiff = mDisplayHeight - rect.bottom;
        if (heightDiff != 0) {
            result=true;
        }
        return result;
    }

    /**
     * Views must be inflated before ButterKnife.bind. barnTypes is loaded here, and initData reads
     * it when editing an existing formula, so this must run first.
     */
    @Override
    protected void initLayout() {
        setContentView(View.inflate(this, R.layout.activity_formula_add,null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        ConstCommonInfo cci = new ConstCommonInfo(new ConstServiceImpl());
        loadingDialog=new LoadingDialog(this, 0,false,false);
        barnTypes=cci.getRecipeBarnTypeList();
    }



    /**
     * Used by the request callback to hand a result code to messageHandler, rather than touching
     * views directly.
     */
    public void sendMessage(int what) {
        Message message=new Message();
        message.what=what;
        messageHandler.sendMessage(message);
    }

    /**
     * Inflates one draggable fodder row and wires its delete button, its price display and its
     * quantity field to the parallel lists. The caller must already have added fodderId to all
     * four lists, because the listeners here only look up and update existing entries.
     */
    void addFodderRow(String name, String price, String count, String fodderId){

        final View dr_view = View.inflate(this, R.layout.item_drag_linear_layout, null);
        final View layout_handle1 = dr_view.findViewById(R.id.rl_right_img);
        // The tag records the row count at the time the row is added.
        dr_view.setTag(dl_content.getChildCount());
        final EditText editText= (EditText) dr_view.findViewById(R.id.et_drag_edit_content);
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER);
        if(!count.equals(""))
            editText.setText(count);
        // Deleting a row removes the view and then the list entry whose id matches; if the id
        // appears more than once, the last match is the one removed. The totals are then
        // recomputed.
        RelativeLayout rl_left_img= (RelativeLayout) dr_view.findViewById(R.id.rl_left_img);
        rl_left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl_content.removeDragView(dr_view);
                int position=-1;
                for(int i = 0; i< fodderIds.size(); i++){
                    if(fodderIds.get(i).equals(fodderId)){
                        position=i;
                    }
                }
                if(position!=-1) {
                    fodderIds.remove(position);
                    fodderCosts.remove(position);
                    fodderQuantities.remove(position);
                    dryMatterRatios.remove(position);
                    formulaHelper.refreshProportion(fodderIds,fodderCosts,fodderQuantities,dryMatterRatios,et_water_content,tv_error_log,tv_ganbili,tv_all_price);
                }
            }
        });
        TextView tv_name= (TextView) dr_view.findViewById(R.id.tv_name);
        tv_name.setText(name);
        tv_name.setTag(fodderId);
        final TextView tv_price= (TextView) dr_view.findViewById(R.id.tv_price);
        // The price tag feeds the cost calculation, so an empty price is stored as "0" and gives a
        // cost of 0 while the label shows the no-price text.
        if(price.equals("")) {
            tv_price.setTag("0");
            tv_price.setText(getString(R.string.danjia_yuan_mei_qianke));
        }
        else {
            tv_price.setTag(price);
            tv_price.setText(getString(R.string.danjia)+price+getString(R.string.yuan_qianke));
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // Updates the matching fodder's quantity and cost on each keystroke, then recomputes
            // the totals. Empty text counts as 0, and a leading or trailing dot is padded. For
            // example, "2.5" with a price tag of "4" gives quantity 2.5 and cost 10.0.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1=s.toString();
                s1=(s1.equals("")?"0":s1);
                for(int i = 0; i< fodderIds.size(); i++){
                    if(fodderIds.get(i).equals(fodderId)){
                        if(s1.startsWith(".")) {
                            fodderCosts.set(i, Double.valueOf("0"+s1)*Double.valueOf(tv_price.getTag().toString()));
                            fodderQuantities.set(i,Double.valueOf("0"+s1));
                        }
                        else if(s1.endsWith(".")){
                            fodderCosts.set(i, Double.valueOf(s1+"0")*Double.valueOf(tv_price.getTag().toString()));
                            fodderQuantities.set(i,Double.valueOf(s1+"0"));
                        }
                        else {
                            fodderCosts.set(i, Double.valueOf(s1) * Double.valueOf(tv_price.getTag().toString()));
                            fodderQuantities.set(i, Double.valueOf(s1));
                        }
                    }
                }
                formulaHelper.refreshProportion(fodderIds,fodderCosts,fodderQuantities,dryMatterRatios,et_water_content,tv_error_log,tv_ganbili,tv_all_price);
            }

            // limitDecimalInput may change the text, so the background is updated afterwards from
            // the final string.
            @Override
            public void afterTextChanged(Editable s) {
                formulaHelper.limitDecimalInput(s);
                LinearLayout currentLinearLayout=(LinearLayout) dr_view.findViewById(R.id.ll_et);
                updateRowBackground(s.toString(),currentLinearLayout);
            }
        });

        // Returning null keeps the typed input as is; only a lone "." typed into an empty field is
        // replaced.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            // a "." typed into an empty field becomes "0."
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String okString = null;
                if (source.equals(".") && dest.toString().length() == 0) {
                    okString = "0.";
                }
                return okString;
            }
        }});
        // The background is refreshed only when focus leaves the field, so a row the user has not
        // filled turns red once they move on.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinearLayout currentLinearLayout = (LinearLayout) dr_view.findViewById(R.id.ll_et);
                String s=((EditText)v).getText().toString();
                if(!hasFocus){
                    updateRowBackground(s,currentLinearLayout);
                }
            }
        });
        dl_content.addView(dr_view, layout_handle1,0);
    }

    /**
     * Sets up labels and listeners and reads recipeId. When editing, it rebuilds all form fields,
     * the parallel lists and the rows from the FormulaInfo extra.
     */
    @Override
    protected void initData() {
        formulaHelper=new ProportionFormatter(this);
        txt_title.setText(getString(R.string.peifang_xinxi));
        right_tv.setText(getString(R.string.contentSave));
        right_tv.setVisibility(View.VISIBLE);
        formulaHelper.setUnitText(tv_peifang_name,tv_peifang_biao,getString(R.string.peifang_name), getString(R.string.star));
        formulaHelper.setUnitText(tv_user_lable,tv_user_biao,getString(R.string.shiyong_duixiang), getString(R.string.star));
        formulaHelper.setUnitText(tv_zongjia_name,tv_zongjia_biao,getString(R.string.all_price), getString(R.string.star));
        formulaHelper.setUnitText(tv_beizhu_lable,tv_beizhu_biao,getString(R.string.contentNote),"");

        btn_add_more.setOnClickListener(new FormulaClickListener());
        tv_use_huizong.setOnClickListener(new FormulaClickListener());
        tv_note.setOnClickListener(new FormulaClickListener());
        right_tv.setOnClickListener(new FormulaClickListener());
        tv_user.setOnClickListener(new FormulaClickListener());
        imgbtn_left.setOnClickListener(new FormulaClickListener());
        // A missing extra becomes "", which puts the screen in create mode.
        recipeId=getIntent().getStringExtra("recipeId")==null?"":getIntent().getStringExtra("recipeId");
        // The tag of tv_ganbili holds the raw dry matter value that is sent on save; the text
        // shows it for display only.
        tv_ganbili.setTag(getString(R.string._0_00));
        et_zongjia.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        et_water_content.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if(!recipeId.equals("")){
            FormulaInfo model=(FormulaInfo)getIntent().getSerializableExtra("dates");
            et_peifang_name.setText(model.getRecipeName());
            // Matches the saved barn type code against barnTypes to restore selectedIndex; if no
            // code matches it stays -1, and saving will ask for a barn type.
            for(int i=0;i<barnTypes.size();i++){
                if(barnTypes.get(i).getCodeId().equals(model.getBarnType())){
                    selectedIndex=i;
                }
            }
            tv_user.setText(model.getBarnTypeName());
            et_zongjia.setText(model.getTotalPrice());
            tv_note.setText(model.getRemarks());
            // An empty saved ratio shows "--" and sets the tag to the _0 resource, so the save
            // call never sends an empty ratio from here.
            tv_ganbili.setText(model.getDryMatterRatio().equals("")?"--":model.getDryMatterRatio()+"%");
            tv_ganbili.setTag(model.getDryMatterRatio().equals("")?getString(R.string._0):model.getDryMatterRatio());
            tv_all_price.setText(model.aboutPrice);
            List<FodderModel> dates=model.getFodderList();
            // Walks the saved fodder list from last to first. The entry whose id matches the _0
            // resource is treated as water and only fills et_water_content; every other entry gets
            // list entries and a row. Its cost is unit price times quantity, or 0 with
            // allPricesKnown cleared when the price is empty.
            for(int i=0;i<dates.size();i++){
                if(!dates.get(dates.size()-1-i).fodderId.equals(getString(R.string._0))){
                    fodderIds.add(dates.get(dates.size()-1-i).fodderId);
                    if(dates.get(dates.size()-1-i).unitPrice.equals("")){
                        allPricesKnown=false;
                        fodderCosts.add((double)0);
                    }
                    else
                        fodderCosts.add(Double.valueOf(dates.get(dates.size()-1-i).unitPrice) * Double.valueOf(dates.get(dates.size()-1-i).fodderQuantity));
                    fodderQuantities.add(Double.valueOf(dates.get(dates.size()-1-i).fodderQuantity));
                    dryMatterRatios.add(dates.get(dates.size()-1-i).dryMatterRatio);
                    addFodderRow(dates.get(dates.size()-1-i).fodderName, dates.get(dates.size()-1-i).unitPrice, dates.get(dates.size()-1-i).fodderQuantity, dates.get(dates.size() - 1 - i).fodderId);
                }
                else{
                    et_water_content.setText(dates.get(dates.size()-1-i).fodderQuantity);
                }
            }
            if(allPricesKnown) {
                tv_ganbili.setVisibility(View.VISIBLE);
                tv_error_log.setVisibility(View.GONE);
            }
            else {
                tv_ganbili.setVisibility(View.GONE);
                tv_error_log.setVisibility(View.VISIBLE);
            }
        }
        // Limits the formula name to 10 characters.
        et_peifang_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        et_water_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // A change in water content changes the proportions, so the same recompute used by the
            // rows runs here.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formulaHelper.refreshProportion(fodderIds,fodderCosts,fodderQuantities,dryMatterRatios,et_water_content,tv_error_log,tv_ganbili,tv_all_price);
            }

            @Override
            public void afterTextChanged(Editable s) {
                formulaHelper.limitDecimalInput(s);
            }
        });
        et_zongjia.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the total price to at most 5 integer digits and 2 decimals, removing one
            // character per pass. "123456" loses its last character to become "12345"; "12.345"
            // loses the character at index 5 to become "12.34"; a leading "." is deleted.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int position = str.indexOf(".");
                if(position == 0){
                    s.delete(0,1);
                    return;
                }
                if(position== -1){
                    if(str.length() > 5){
                        s.delete(str.length()-1,str.length());
                        return;
                    }
                }else{
                    if(position > 5){
                        s.delete(position-1,position);
                        return;
                    }
                }
                if(position !=-1){
                    if(str.length() - position-1 > 2){//小数点两位
                        s.delete(position+3,position+4);
                    }
                }
            }
        });
        // When the name field loses focus with text in it, the name is sent to the server with a
        // "check" callback. The callback only shows a dialog when the server returns a non-zero
        // status with a message.
        et_peifang_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isFirstFocus&&!hasFocus&&!et_peifang_name.getText().toString().equals("")){
                    if(!isRequesting) {
                        isRequesting=true;
                        CloudApi.saveRecipeDetail(et_peifang_name.getText().toString(), recipeId, new FormulaRequestCallback("check"));
                    }
                }
                isFirstFocus=false;
            }
        });
    }

    /**
     * Re-runs the zero/empty highlight on every row, so that pressing save marks the rows whose
     * quantity is missing.
     */
    void refreshRowStates(){
        for(int i=0;i<dl_content.getChildCount();i++){
            View currentView=dl_content.getChildAt(i);
            EditText currentEditText=(EditText)currentView.findViewById(R.id.et_drag_edit_content);
            LinearLayout currentLinearLayout=(LinearLayout)currentView.findViewById(R.id.ll_et);
            String s=currentEditText.getText().toString();
            updateRowBackground(s, currentLinearLayout);
        }
    }

    /**
     * A touch down anywhere hides the keyboard when a view has focus and the keyboard looks shown;
     * the event is still passed on to the view as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            View v=getCurrentFocus();
            if(v!=null&&isKeyboardShown()){
                IBinder token=v.getWindowToken();
                hideSoftInput(token);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Any StringModel whose key is not "command" is taken as the new note text; "command" events
     * such as the refreshList post are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel model){
        if(!model.getKey().equals("command")) {
            tv_note.setText(model.getMsg());
        }
    }

    /**
     * Fodders chosen on the add screen arrive here. Each one gets a zero cost and zero quantity in
     * the parallel lists before its row is built, so the row's listeners can find it. The save
     * check then refuses the formula until every quantity is filled in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(GetFodderInfo getFodderInfo){
        if(getFodderInfo!=null&&getFodderInfo.getFodderList()!=null) {
            List<FodderModel> dates=getFodderInfo.getFodderList();
            for (int i = 0; i < dates.size(); i++) {
                fodderIds.add(dates.get(i).fodderId);
                fodderCosts.add((double) 0);
                fodderQuantities.add((double) 0);
                dryMatterRatios.add(dates.get(i).dryMatterRatio);
                addFodderRow(dates.get(i).fodderName, dates.get(i).unitPrice, "", dates.get(i).fodderId);
            }
        }
    }

    /**
     * Unregisters from EventBus to match the register call in initLayout.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        loadingDialog.cancel();
    }

    /**
     * Back closes at once only when the name is empty and there are no rows; otherwise it asks for
     * confirmation first. Returning true keeps the default back handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (et_peifang_name.getText().toString().equals("") && dl_content.getChildCount() == 0) {
                finish();
            } else {
                new AlertDialogCommon.Builder(this)
                        .setIsShowCancelBtn(true)
                        .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                        .setSubmitClickListener(new DialogSubmitClickListener() {
                            @Override
                            public void submitButtonClickListener() {
                                finish();
                            }
                        }).build().createAlertDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Handles both server calls. requestType "check" is the name check, and any other value is the
     * save. Results are turned into handler codes so that UI work happens in one place.
     */
    private class FormulaRequestCallback implements MyRequestCallBack{
        private String requestType;

        public FormulaRequestCallback(String requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(Object arg0) {
            // isRequesting is cleared here as well as in the handler, so a successful name check,
            // which sends no code, still releases the guard.
            String result=(String)arg0;
            isRequesting=false;
            ErrorString errorString= JsonUtils.fromJson(result,ErrorString.class);
            // For a name check, success and failure without messages are silent; only a rejected
            // name with a message reaches the user.
            if(requestType.equals("check")) {
                if(!errorString.getReturn_sts().equals("0")){
                    if(errorString.getMessages()!=null&&errorString.getMessages().size()>0) {
                        errorMessage=errorString.getMessages().get(0);
                        sendMessage(0);
                    }
                }
            }
            else {
                // For a save, status "0" sends code 1, a returned message sends code 0, and any
                // other result sends code 2.
                if(errorString.getReturn_sts().equals("0")){
                    sendMessage(1);
                }
                else if(errorString.getMessages()!=null&&errorString.getMessages().size()>0){
                    errorMessage=errorString.getMessages().get(0);
                    sendMessage(0);
                }
                else{
                    sendMessage(2);
                }
            }
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            isRequesting=false;
            // A network failure is reported only for saves; a failed name check is dropped without
            // notice.
            if(!requestType.equals("check")) {
                sendMessage(3);
            }
        }
    }

    /**
     * One instance per view, picking its action by view id: back, barn type picker, adding
     * fodders, copying the computed price, editing the note, and saving.
     */
    class FormulaClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_left:
                    // Same leave-or-confirm rule as the hardware back key in onKeyDown.
                    if (et_peifang_name.getText().toString().equals("") && dl_content.getChildCount() == 0) {
                        finish();
                    } else {
                        new AlertDialogCommon.Builder(FormulaAddActivity.this)
                                .setIsShowCancelBtn(true)
                                .setContents(new String[]{FarmDbManager.getMsgContent("W0033")})
                                .setSubmitClickListener(new DialogSubmitClickListener() {
                                    @Override
                                    public void submitButtonClickListener() {
                                        finish();
                                    }
                                }).build().createAlertDialog();
                    }
                    break;
                case R.id.tv_user:
                    List<String> barnTypeNames=new ArrayList<String>();
                    for(int i=0;i<barnTypes.size();i++){
                        barnTypeNames.add(barnTypes.get(i).getCodeCaption());
                    }
                    showBarnTypePicker(barnTypeNames);
                    break;
                case R.id.btn_add_more:
                    EventTracker.trackEvent("2087", "cxnc",null);
                    //判断网络状态
                    if(!DeviceUtils.isNetworkConnected()){
                        DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
                    }
                    else {
                        // The current fodderIds are passed as "selectedItem" to the fodder picker,
                        // which starts only when the network is connected.
                        Intent intent = new Intent(FormulaAddActivity.this, AddFodderActivity.class);
                        intent.putStringArrayListExtra("selectedItem", fodderIds);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_use_huizong:
                    EventTracker.trackEvent("2086", "cxnc",null);
                    // The computed total is copied into the total price field only up to 99999.99,
                    // which is the largest value that field's 5-digit, 2-decimal limit can hold.
                    if(Double.valueOf(tv_all_price.getText().toString()) > 99999.99) {
                        DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{FarmDbManager.getMsgContent("I0117")});
                    }else
                    et_zongjia.setText(tv_all_price.getText().toString());
                    break;
                case R.id.tv_note:
                    Intent intent = new Intent(getApplicationContext(), TransitActivity.class);
                    intent.putExtra("tag", "0000");
                    intent.putExtra("arg", getString(R.string.contentNote));
                    intent.putExtra("content", ((TextView)v).getText().toString());
                    intent.putExtra("event_summary","FormulaNote");
                    startActivity(intent);
                    break;
                // Checks run in a fixed order and stop at the first failure: name, barn type,
                // total price, then zero quantities. The total price is padded the same way as
                // quantities (".5" becomes "0.5"). refreshRowStates runs before the zero check's
                // dialog, so the offending rows are already red when it appears.
                case R.id.right_tv:
                    EventTracker.trackEvent("2083", "cxnc",null);
                    String s1 = et_peifang_name.getText().toString().trim();
                    if (s1.equals("")) {
                        DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{getString(R.string.peifang_name) + getString(R.string.buneng_weikong)});
                    } else {
                        if (tv_user.getText().toString().equals("") || selectedIndex == -1) {
                            DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{getString(R.string.contentPleaseAdd)+ getString(R.string.shiyong_duixiang)});
                        } else {
                            String s2 = et_zongjia.getText().toString().trim();
                            if (s2.equals("")) {
                                DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{getString(R.string.all_price) + getString(R.string.buneng_weikong)});
                            } else {
                                if(s2.startsWith(".")){
                                    s2="0"+s2;
                                }
                                if(s2.endsWith(".")){
                                    s2=s2+"0";
                                }
                                boolean hasZero=false;
                                for (int i = 0; i < fodderQuantities.size(); i++) {
                                    if (fodderQuantities.get(i)==0)
                                        hasZero=true;
                                }
                                refreshRowStates();
                                if (hasZero) {
                                    DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{getString(R.string.use_count) + getString(R.string.buneng_weikong)});
                                } else {
                                    // When editing a formula whose recipe state is "0", the user
                                    // must confirm before the save is sent; new formulas are saved
                                    // directly.
                                    FormulaInfo model = (FormulaInfo) getIntent().getSerializableExtra("dates");
                                    if(!recipeId.equals("")&&model.getRecipeState().equals("0")){
                                        final String s2Ficial=s2;
                                        new AlertDialogCommon.Builder(FormulaAddActivity.this)
                                                .setIsShowCancelBtn(true)
                                                .setContents(StringUtils.stringToArray(FarmDbManager.getMsgContent("W0051")))
                                                .setSubmitClickListener(new DialogSubmitClickListener() {
                                                    @Override
                                                    public void submitButtonClickListener() {
                                                        submitFormula(et_peifang_name.getText().toString().trim(),s2Ficial);
                                                    }
                                                }).build().createAlertDialog();
                                    }else {
                                        submitFormula(s1, s2);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the fodder JSON and sends the save. Water is entry 0 with id "0". The other
         * entries are ordered by the on-screen row order, read from each row's name tag, and the
         * water entry is appended last. For example, rows A and B plus water give [A, B, water].
         */
        private void submitFormula(String name,String totalPrice){
            String waterCount=(et_water_content.getText().toString().equals("")?"0":et_water_content.getText().toString());
            List<FodderInfo> selectedFodderInfos=new ArrayList<>();
            selectedFodderInfos.add(new FodderInfo("0",waterCount));
            for (int i = 0; i < fodderQuantities.size(); i++) {
                selectedFodderInfos.add(new FodderInfo(fodderIds.get(i),String.valueOf(fodderQuantities.get(i))));
            }
            //按照界面中的顺序构建用料信息
            List<FodderInfo> fodderInfos=new ArrayList<>();
            for (int i = 0; i < dl_content.getChildCount(); i++) {
                View currentView=dl_content.getChildAt(i);
                TextView tv = (TextView) currentView.findViewById(R.id.tv_name);
                String fodderId=(String) tv.getTag();
                // The water entry can only match a row whose tag is "0"; otherwise it is added
                // just once, by the append after this loop.
                for(int k=0;k<selectedFodderInfos.size();k++){
                    if(selectedFodderInfos.get(k).getFodderId().equals(fodderId)){
                        fodderInfos.add(selectedFodderInfos.get(k));
                    }
                }
            }
            fodderInfos.add(selectedFodderInfos.get(0));
            String jsonString=new Gson().toJson(fodderInfos);
            if(!DeviceUtils.isNetworkConnected()){
                DialogHelper.showContentDialog(FormulaAddActivity.this, new String[]{FarmDbManager.getMsgContent("I0056")});
            }
            else {
                // The loading dialog is shown only once the guard is taken; messageHandler closes
                // it for every result code.
                if (!isRequesting) {
                    isRequesting = true;
                    loadingDialog.show();
                    // selectedIndex has already been checked against -1 in the save flow, so this
                    // lookup is expected to find a barn type.
                    CloudApi.saveRecipe(barnTypes.get(selectedIndex).getCodeId(), name, recipeId, tv_ganbili.getTag().toString(),
                            totalPrice, tv_note.getText().toString(), jsonString,new FormulaRequestCallback("add"));
                }
            }
        }

    }
}
