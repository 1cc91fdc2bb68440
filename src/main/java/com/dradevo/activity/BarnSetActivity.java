/*
 * Screen for adding or editing one barn and for deleting it. initData fills the fields from the
 * launching intent and chooses add or edit mode by comparing the operation extra with the
 * R.string.tian_jia text, and onResume loads the stored remark and attaches the click listeners.
 * Saving and deleting both call CloudApi first, and only a response with return status "0" goes on
 * to change the local store through BarnService. A layout-change listener keeps keyboardShown up
 * to date, and while it is true the two top buttons only hide the keyboard instead of acting.
 */
package com.dradevo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selritro.inner.view.ClearEditText;
import com.selritro.inner.view.ClearEditTextNew;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.R;
import com.dradevo.barn.BarnService;
import com.dradevo.barn.impl.BarnServiceImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnAddInfoModel;
import com.dradevo.model.ErrorString;
import com.dradevo.utils.DecimalRangeWatcher;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 牛舍设置
 *
 */

@SuppressWarnings("deprecation")
public class BarnSetActivity extends BaseActivity {

    /**
     * The view fields below are assigned by the generated binding when initLayout calls
     * ButterKnife.bind, so they are null before that call.
     */
    @BindView(R.id.et_barn_name)
    ClearEditText et_barn_name;
    @BindView(R.id.tv_barn_type)
    TextView tv_barn_type;
    @BindView(R.id.et_upper_limit)
    ClearEditTextNew et_upper_limit;
    @BindView(R.id.et_param_info)
    ClearEditText et_param_info;
    @BindView(R.id.btn_right)
    Button btn_right;
    @BindView(R.id.btn_delete_barn)
    Button btn_delete_barn;
    @BindView(R.id.txt_title)
    TextView txt_title;
    @BindView(R.id.imgbtn_left)
    ImageButton imgbtn_left;
    @BindView(R.id.ll_delete_barn)
    LinearLayout ll_delete_barn;
    @BindView(R.id.rl_groupView)
    LinearLayout rl_groupView;
    @BindView(R.id.barnset_xin1)
    TextView barnset_xin1;
    @BindView(R.id.barnset_xin2)
    TextView barnset_xin2;
    @BindView(R.id.tv_barnset_delete)
    TextView tv_barnset_delete;
    /**
     * Add mode only when this equals the R.string.tian_jia text; any other value, null included,
     * is handled as edit.
     */
    String operation;
    /**
     * Taken from the intent in initData; edit saves and every delete use it, while add saves use a
     * freshly generated id instead.
     */
    String barnId;
    /**
     * Shared with BarnSaveCallback: the save click stores the whitespace-stripped remark here, and
     * the callback passes the map to addBarn or updateBarn, so it must be filled before the
     * request is sent.
     */
    Map<String,String> extraParams = new HashMap<>();


    private Context context;

    /**
     * Replaced by a new dialog on each save or delete attempt; each callback keeps its own
     * reference to the dialog it must dismiss.
     */
    ProgressDialog progressDialog;
    BarnService barnDao;

    private int screenHeight = 0;//屏幕高度
    private int keyboardThreshold = 0;//判断键盘弹出与否的临界值
    private boolean keyboardShown = false;//是否弹出输入键盘
    /**
     * Called from initData, so the bound views already exist.
     */
    private void initListeners() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // One third of the display height; for example, a height of 1920 gives a threshold of 640.
        keyboardThreshold = screenHeight / 3;
        // Tapping the background hides the soft keyboard for that view's window.
        rl_groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        rl_groupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A zero bottom is skipped so the first layout pass is not read as a keyboard
                // change. With a threshold of 640, a bottom moving from 1800 to 1000 (a drop of
                // 800) marks the keyboard as shown, and smaller moves leave the flag as it was.
                if (oldBottom != 0 && bottom!= 0 &&(oldBottom - bottom > keyboardThreshold)){//键盘弹出
                    keyboardShown = true;
                } else if (oldBottom != 0 && bottom!= 0 &&(bottom - oldBottom > keyboardThreshold)){//键盘收起
                    keyboardShown = false;
                }
            }
        });
    }
    /**
     * Lists the barn type captions in the order FarmsUtils gives the type ids; the chosen caption
     * is shown in tv_barn_type and turned back into an id only when the barn is saved.
     */
    private void showBarnTypeDialog() {
        String [] barnSortOrder =FarmsUtils.getBarnSortOrder();
        String [] captions=new String[barnSortOrder.length];
        for (int i = 0; i < barnSortOrder.length; i++) {
            captions[i]=FarmDbManager.getBarnTypeCaptionById(barnSortOrder[i]);
        }

        /**
         * 牛舍类型选项点击事件
         */
        class BarnTypeOnClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which is the tapped row, which matches the captions index because the same array
                // feeds setItems.
                tv_barn_type.setText(captions[which]);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty title, so the dialog shows only the list of types.
        builder.setTitle("");//设置对话框标题;
        builder.setItems(captions, new BarnTypeOnClickListener());
        builder.create().show();
    }

    /**
     * BaseActivity.onCreate calls this before initData; context is set here because initData and
     * the dialogs use it.
     */
    @Override
     protected void initLayout() {
        setContentView(R.layout.fragment_barn_set);
        ButterKnife.bind(this);
        context = this;
    }

    /**
     * 保存牛舍基础信息
     */
    public void saveBarn(String barnId, String barnName, String barnType, String upperLimit,String remark,String operation,BarnService barnDao){
        progressDialog =  new ProgressDialog(context);
        progressDialog.setMessage(FarmDbManager.getMsgContent("I0075"));
        progressDialog.setCancelable(false);

        BarnSaveCallback  callback=new BarnSaveCallback(upperLimit,barnName,barnType,remark,barnId,progressDialog,operation,barnDao);
        if (!DeviceUtils.isNetworkConnected()){//网络断开
            String[] strings ={FarmDbManager.getMsgContent("I0056")};
            DialogHelper.showContentDialog(context,strings );
            return;
        }
        if(barnDao.checkBarnInfoForUpdate(barnName, barnType, barnId)){
            progressDialog.show();
            // The progress dialog can't be cancelled, so it stays until BarnSaveCallback dismisses
            // it.
            CloudApi.saveBarn(barnId, barnName, barnType, upperLimit, remark, callback);//执行申明变量的回调传入数据
        }
    }

    /**
     * Runs once from onCreate, right after initLayout; a missing oxCount extra counts as 0.
     */
    @Override
    protected void initData() {
        initListeners();
        Intent intent = getIntent();
        String barnType = intent.getStringExtra("barnType");   // 牛舍类型
        String barnName = intent.getStringExtra("barnName");   // 牛舍名称
        String cowUpperLimit = intent.getStringExtra("cowUpperLimit");    // 牛舍限制头数
        int oxCount = intent.getIntExtra("oxCount",0);   // 牛舍内牛只数量
        operation = intent.getStringExtra("operation");   //添加、编辑傳參
        // 界面切换
		txt_title.setText(context.getResources().getString(R.string.niu_she_she_zhi));
		tv_barnset_delete.setText(FarmDbManager.getMsgContent("I0119"));
        // 获取传递的参数
        barnId = getIntent().getStringExtra("barnId");   // 牛舍id
        // The intent carries the type code, which is shown as its caption from the BARN_TYPE code
        // table; a null code shows an empty field.
        tv_barn_type.setText(barnType == null? "" : FarmDbManager.getCodeCaption("BARN_TYPE",barnType));
        et_barn_name.setText(barnName == null? "":barnName);
        et_upper_limit.setText(cowUpperLimit == null? "":cowUpperLimit);
		// The dot filter is turned off on the watcher for the upper-limit field.
		DecimalRangeWatcher decimalRangeWatcher = new DecimalRangeWatcher(et_upper_limit,0,9999,0,new HashMap<String, String>(),"");
		decimalRangeWatcher.setDotFilterDisabled(true);
		et_upper_limit.addTextChangedListener(decimalRangeWatcher);
        // setFilters replaces any filters already on the name field with a single limit of 30
        // characters.
        et_barn_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });

        //设置必填项小星星*
        barnset_xin1.setText("*"+context.getString(R.string.space));
        barnset_xin2.setText("*"+context.getString(R.string.space));

        // In add mode the delete row is made INVISIBLE, so it keeps its space in the layout.
        if(getResources().getString(R.string.tian_jia).equals(operation)){
            // 如果是添加操作，就隐藏掉删除按钮
            ll_delete_barn.setVisibility(View.INVISIBLE);
        }else{
            // 如果是修改操作，判断牛舍内有没有牛
            if(oxCount > 0){
                // 有牛时，设置删除按钮不可点
                btn_delete_barn.setSelected(false);
                // While the barn still holds animals, delete stays disabled and tv_barnset_delete
                // stays visible; a negative count matches neither branch and leaves the button as
                // laid out.
                btn_delete_barn.setEnabled(false);
            }else if(oxCount == 0){
                // 没有牛时，删除按钮可以点击
                btn_delete_barn.setSelected(true);
                btn_delete_barn.setEnabled(true);
                tv_barnset_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载牛舍基础信息
     */
    public void loadBarnInfo() {
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        try {
            BarnAddInfoModel barnAddInfoModel = dbUtils.findFirst(Selector.from(BarnAddInfoModel.class)
                    .where("BARN_ID", "=", this.barnId));
            if(barnAddInfoModel != null) {
                String remark = barnAddInfoModel.getInfoContent();
                et_param_info.setText(remark);
            } else {
                et_param_info.setText("");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        btn_right.setVisibility(View.VISIBLE);  // 设置右上角键可见
        // Each resume sets new listener instances, which replace the earlier ones because
        // setOnClickListener keeps only one per view.
        btn_right.setOnClickListener(new BarnClickListener());  // 右上角按钮单击事件
        tv_barn_type.setOnClickListener(new BarnClickListener());  // 牛舍类型选择
        imgbtn_left.setOnClickListener(new BarnClickListener());  // 左上角返回键单击事件
        btn_delete_barn.setOnClickListener(new BarnClickListener());   // 删除按钮单击事件
    }

    /**
     * 删除按钮弹窗事件
     */
    public void showDeleteDialog() {
        DeleteBarnSubmitListener submitListener = new DeleteBarnSubmitListener();


        new AlertDialogCommon.Builder(context).setContents(new String[]{FarmDbManager.getMsgContent("W0028")}).setIsShowCancelBtn(true)
                .setSubmitBtnText("\u63d0\u4ea4")
                .setSubmitClickListener(submitListener)
                .build()
                .createAlertDialog();
    }

    /**
     * Deletes the barn on the server first and then, in BarnUpdateCallback, in the local store.
     * With no network a message dialog is shown; when canDeleteBarn returns false, no request is
     * made.
     */
    class DeleteBarnSubmitListener implements DialogSubmitClickListener {

        @Override
        public void submitButtonClickListener() {
            //如果没有网络直接提示
            String barnName = et_barn_name.getText().toString().trim();
            String barnTypeCaption = tv_barn_type.getText().toString();
            String remark = et_param_info.getText().toString().trim();
            String barnType = FarmDbManager.getBarnTypeIdByCaption(barnTypeCaption);
            progressDialog =  new ProgressDialog(context);
            // A new BarnServiceImpl is stored in the shared barnDao field, and the callback also
            // receives it.
            barnDao = new BarnServiceImpl(context);
            progressDialog.setMessage(FarmDbManager.getMsgContent("I0074"));
            progressDialog.setCancelable(false);

            BarnUpdateCallback  callback=new BarnUpdateCallback(barnName,barnType,remark,progressDialog,barnId,barnDao);
            if(!DeviceUtils.isNetworkConnected()){  //网络断开
                String[] strings = new String[]{FarmDbManager.getMsgContent("I0056")};
                DialogHelper.showContentDialog(context, strings);
                return;
            }

            if (barnDao.canDeleteBarn(barnId)) {
                progressDialog.show();
                CloudApi.deleteBarn(barnId, callback);
            }
        }
    }
    /**
     * 按钮的点击事件
     */
    class BarnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    // While the keyboard is up, the first tap only hides it and clears focus.
                    // Resetting the flag lets the next tap save.
                    if(keyboardShown){
                        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et_barn_name.getWindowToken(), 0);
                        inputManager.hideSoftInputFromWindow(et_param_info.getWindowToken(), 0);
                        et_param_info.clearFocus();//unfocus
                        et_barn_name.clearFocus();
                        keyboardShown = false;
                    }else
                    {
                    	String barnNameStr = et_barn_name.getText().toString();
                        String barnTypeCaption = tv_barn_type.getText().toString();
                        String upperLimitStr = et_upper_limit.getText().toString();
                        String remarkStr = et_param_info.getText().toString();
                        
                        // All whitespace is removed, including inner spaces: " Barn 1 " becomes
                        // "Barn1". The remark and the limit are treated the same way.
                        String barnName = barnNameStr.replaceAll("\\s+", "");
                        String remark = remarkStr.replaceAll("\\s+", "");
                        String upperLimit = upperLimitStr.replaceAll("\\s+", "");
						// Must run before saveBarn, because the callback passes extraParams to the
						// local add or update.
						extraParams.put("描述", remark);

                        // Turns the caption shown on screen back into a type id, the reverse of
                        // the lookup in showBarnTypeDialog.
                        String barnType = FarmDbManager.getBarnTypeIdByCaption(barnTypeCaption);

                        //本地barndao
                        barnDao = new BarnServiceImpl(context);

                        // Add mode sends a new id from JsonUtils.generateId; edit mode reuses the
                        // barnId from the intent.
                        if(getResources().getString(R.string.tian_jia).equals(operation)){
                            String _barnId =JsonUtils.generateId();
                            saveBarn(_barnId, barnName, barnType, upperLimit, remark, operation, barnDao);                            
                        }else{
                            saveBarn(barnId, barnName, barnType, upperLimit, remark, operation, barnDao);
                        }
                        break;
                    }
                    break;
                case R.id.imgbtn_left:
                    // Same keyboard-first behaviour as the save button: the break inside the if
                    // means a tap that hides the keyboard does not close the screen.
                    if(keyboardShown){
                        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(et_barn_name.getWindowToken(), 0);
                        inputManager.hideSoftInputFromWindow(et_param_info.getWindowToken(), 0);
                        et_param_info.clearFocus();//unfocus
                        et_barn_name.clearFocus();
                        keyboardShown = false;
                        break;
                    }
                    finish();
                    break;
                case R.id.btn_delete_barn:
                    showDeleteDialog();
                    break;
                case R.id.tv_barn_type:
                    showBarnTypeDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls loadBarnInfo, which fills the remark and attaches the click listeners, so listeners
     * exist only after the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBarnInfo();
    }

    /**
     * Handles the save request's result on the UI thread with the values captured when the request
     * was made.
     */
    class BarnSaveCallback implements MyRequestCallBack {
        String remark;
        String barnName;
        String barnType;
        String upperLimit;
        String barnId;
        ProgressDialog progressDialog;
        String operation;
        BarnService barnDao;

        public BarnSaveCallback(String upperLimit, String barnName, String barnType, String remark, String barnId,
                ProgressDialog progressDialog, String operation, BarnService barnDao) {
            super();
            this.remark = remark;
            this.barnName = barnName;
            this.barnType = barnType;
            this.upperLimit = upperLimit;
            this.barnId = barnId;
            this.progressDialog = progressDialog;
            this.operation = operation;
            this.barnDao = barnDao;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(final Object response) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The response is cast to String and parsed as ErrorString; only return status
                    // "0" leads to a local write, and any other status shows a failure toast and
                    // keeps the screen open.
                    ErrorString result = JsonUtils.parse((String) response,
							ErrorString.class);
					String returnSts = result.getReturn_sts();
                    if("0".equals(returnSts)){
                        if(context.getResources().getString(R.string.tian_jia).equals(operation)){
                            // Add mode checks again with checkBarnInfoForUpdate and then calls
                            // addBarn; edit mode uses checkBarnInfo and then updateBarn.
                            if(barnDao.checkBarnInfoForUpdate(barnName, barnType, barnId)){
                                // Note the argument order: addBarn takes the id before the name,
                                // while updateBarn below takes the name before the id.
                                if(barnDao.addBarn(upperLimit,barnId, barnName, barnType,extraParams)){
                                    progressDialog.dismiss();
                                    Toast.makeText(context, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                                    // The screen closes only after both the server and the local
                                    // write succeed; a failed local write shows a toast and leaves
                                    // the screen open.
                                    finish();
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(context, FarmDbManager.getMsgContent("I0076"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            if(barnDao.checkBarnInfo(barnName, barnType, barnId)){
                                if(barnDao.updateBarn(upperLimit, barnName, barnId, barnType,extraParams)){
                                    progressDialog.dismiss();
                                    Toast.makeText(context, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                                    finish();
                                }else{
                                    progressDialog.dismiss();
                                    Toast.makeText(context,FarmDbManager.getMsgContent("I0076"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }						
					}else{
                        progressDialog.dismiss();
                        Toast.makeText(context, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();						
					}				
                }
            });
        }

        /**
         * A transport failure dismisses the dialog and shows a toast, leaving the screen open so
         * the save can be tried again.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(context, FarmDbManager.getMsgContent("I0027"), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStart() {
        }

    }

    /**
     * Handles the delete request's result; a server status of "0" is followed by canDeleteBarn and
     * then deleteBarn on the local store.
     */
    class BarnUpdateCallback implements MyRequestCallBack {
        String barnName;
        String barnType;
        String remark;
        ProgressDialog progressDialog;
        String barnId;
        BarnService barnDao;

        public BarnUpdateCallback(String barnName, String barnType,String remark,ProgressDialog progressDialog, String barnId,
                BarnService barnDao) {
            super();
            this.barnName = barnName;
            this.barnType = barnType;
            this.remark = remark;
            this.progressDialog = progressDialog;
            this.barnId = barnId;
            this.barnDao = barnDao;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onSuccess(final Object response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ErrorString result = JsonUtils.parse((String) response,
                            ErrorString.class);
                    String returnSts = result.getReturn_sts();
                    if("0".equals(returnSts)){
                        if(barnDao.canDeleteBarn(barnId)){
                            if(barnDao.deleteBarn(barnId)){
                                progressDialog.dismiss();
                                Toast.makeText(context, FarmDbManager.getMsgContent("I0067"), Toast.LENGTH_SHORT).show();
                                // Closes the screen only after the local delete succeeds.
                                finish();
                            }else{
                                progressDialog.dismiss();
                                Toast.makeText(context, FarmDbManager.getMsgContent("I0077"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        progressDialog.dismiss();
                        Toast.makeText(context, FarmDbManager.getMsgContent("I0029"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Unlike the save callback, a transport failure here shows a message dialog and then
         * closes the screen.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            runOnUiThread(new Runnable() {
                
				@Override
				public void run() {
                    progressDialog.dismiss();
                    DialogHelper.showContentDialog(context, new String[]{FarmDbManager.getMsgContent("I0019")});
                    finish();
				}
			});
            
        }

        @Override
        public void onStart() {
        }

    }

}
