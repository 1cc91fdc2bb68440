/*
 * Drives a user profile screen. Profile rows and account rows (password, phone, WeChat) are loaded
 * from MyInfoModelImpl into two binding adapters. A row click opens a picker or an edit dialog,
 * and the edited UserInfoModel is sent back through requestBack. Callbacks do not touch the UI
 * directly: they post numeric codes to one Handler, whose switch updates the adapters, dialogs,
 * toasts and avatar. The fields currentTitle, currentContent, curTime, sdPath, headerBitMap and
 * errorMsg carry state from the step that starts an action to the handler branch that finishes it.
 * Starting a second action before the first one's code arrives overwrites that state.
 */
package com.dradevo.MVVM.modelView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.MVVM.model.MyInfoModelImpl;
import com.dradevo.MVVM.view.DisposeView2;
import com.dradevo.R;
import com.dradevo.activity.InputOldPwdActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.adapter.BindingListAdapter;
import com.dradevo.callback.CattleInfoCallback;
import com.dradevo.callback.LoadCallback;
import com.dradevo.LoginSession;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.GlideImageLoader;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.protocol.ImageInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.WXLoginStore;
import com.privizo.innobase.model.BarnInfo;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts both as the row-click listener (onItemClick) and as the load callback (loadSuccess and
 * loadFailure) that the model calls with results.
 */
public class MyInfoVM implements InfoBeen.BindItemCallBack,LoadCallback<InfoBeen>{

    /**
     * mAdapter shows the profile rows held in newList. mAdapter2 shows the account rows that
     * getShowPwdData rebuilds.
     */
    BindingListAdapter mAdapter;
    BindingListAdapter mAdapter2;
    Context context;
    /**
     * Set only when a visible bind (status 1) starts, and cleared in both outcomes of the bind
     * callback. While it is set, showData skips the silent rebind.
     */
    private boolean isInBinding = false;
    MyInfoModelImpl myInfoModel;
    DisposeView2 disposeView;
    /**
     * Handler code 0 patches rows by fixed index: 0 name, 1 ID card, 2 gender, 3 job, 4 start
     * date. The loaded list must keep this order.
     */
    List<InfoBeen>  newList = new ArrayList<>();
    /**
     * Title of the row being edited. It is set in onItemClick and read by the dialog callbacks and
     * by handler code 0.
     */
    private String currentTitle = "";
    /**
     * Timestamp stamped as lastUpTime on each record sent through requestBack.
     */
    private long curTime = 0;
    /**
     * Display value for the edited row, kept until handler code 0 writes it into newList. For the
     * start date it holds epoch milliseconds as text.
     */
    private String currentContent = "";

    /**
     * The fields are assigned before showData because showData uses myInfoModel, mAdapter2 and
     * disposeView. The bundle must not be null, since showData reads from it.
     */
    public MyInfoVM(Context context,DisposeView2 disposeView,BindingListAdapter mAdapter,BindingListAdapter mAdapter2,Bundle bundle){
        this.context = context;
        this.disposeView = disposeView;
        this.mAdapter = mAdapter;
        this.mAdapter2 = mAdapter2;
        // The model gets the same bundle that showData then inspects for the WeChat flag.
        myInfoModel = new MyInfoModelImpl(bundle);
        // The handler field already exists here because field initializers run before the
        // constructor body, so callbacks fired during showData can post to it.
        showData(bundle);
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object. Every code therefore runs on that thread, whichever thread posted it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 8 call msg.obj.toString(), so they must be posted with sendMessage.
            // sendMsg leaves obj null.
            switch (msg.what) {
                case 0:
                     // Code 0 is posted when loadSuccess gets a null list. The edited row is
                     // updated in place from currentTitle and currentContent instead of reloading
                     // the whole list.
                     UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                     // The rows and the success toast are updated only when a local user record
                     // exists. The progress dialog is closed in either case.
                     if (mUserInfoModel != null) {
                         switch (currentTitle) {
                             case "姓名":
                                 newList.get(0).valuess.set(currentContent);
                                 break;
                             case "身份证":
                                 newList.get(1).valuess.set(currentContent);
                                 break;
                             case "性别":
                                 newList.get(2).valuess.set(currentContent);
                                 break;
                             case "职位":
                                 newList.get(3).valuess.set(currentContent);
                                 break;
                             case "起始工作日期":
                                 // currentContent holds milliseconds here, so it is parsed back to
                                 // a Date and formatted as yyyy/MM/dd for display.
                                 newList.get(4).valuess.set(DateUtils.formatDate(new Date(Long.valueOf(currentContent)), "yyyy/MM/dd"));
                                 break;
                             default:
                                 break;
                         }
                             Toast.makeText(context, FarmDbManager.getMsgContent("I0020"), Toast.LENGTH_SHORT).show();
                     }
                     disposeView.dissmissDialog();
                    break;
                case 1: //请求错误
                    // An empty error text falls back to the generic message I0019.
                    if (TextUtils.isEmpty(msg.obj.toString())){
                        DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0019")});
                    }else{
                        DialogHelper.showContentDialog(context,new String[]{msg.obj.toString()});
                    }
                    disposeView.dissmissDialog();
                    break;
                case 2: //关闭输入对话框
                    // Closes the edit dialog that submitCallBack stored before posting this code.
                    mAlertDialog.dismiss();
                    disposeView.dissmissDialog();
                    break;
                case 3: //请求成功
                    // Hands the freshly loaded list to the profile adapter.
                    mAdapter.setItems(newList);
                    disposeView.dissmissDialog();
                    break;
                case 4://刷新头像
                    // Posts the updateImageHeader event on EventBus so other subscribers can
                    // refresh, then shows the bitmap held in headerBitMap.
                    EventBus.getDefault().post(new StringModel("updateImageHeader",""));
                    disposeView.refreshHeaders(headerBitMap);
                    disposeView.dissmissDialog();
                    break;
                case 5: //保存本地头像路径
                    Context ctx = DradeVoApplication.getAppContext();
                    // Per-user preferences file named after the user id plus userhead. initHeader
                    // reads the same file and key back.
                    SharedPreferences sp = ctx.getSharedPreferences(LoginSession.getUserId(DradeVoApplication.getAppContext())+"userhead", ctx.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("user_header_local",sdPath);
                    editor.commit();
                    break;
                case 6: //更新存储到云端图片失败
                    // errorMsg is assigned by the upload callback before this code is posted.
                    disposeView.showAlert(errorMsg);
                    disposeView.dissmissDialog();
                    break;
                case 7://显示进度条
                    disposeView.showDialog();
                    break;
                case 8:
                    disposeView.dissmissDialog();
                    // Rebuilds the account rows so the new WeChat bind state shows. The toast
                    // appears only when obj is "1", which is the status of a user-started bind.
                    mAdapter2.setItems(myInfoModel.getShowPwdData(MyInfoVM.this));
                    if(msg.obj.toString().equals("1")){
                        Toast.makeText(context, FarmDbManager.getMsgContent("I0081"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    AlertDialog mAlertDialog;

    /**
     * Returns whether a network is available, and shows the I0056 alert when it is not.
     */
    public boolean checkNetWork(){
       if (!isNetWorkConnected()){
           showAlert1(FarmDbManager.getMsgContent("I0056"));
           return false;
       }else{
           return true;
       }
    }
    //检测登录密码
    public void checkPwd() {
        SharedPreferences settings = context.getSharedPreferences("password", context.MODE_PRIVATE);
        boolean isPwd = settings.getBoolean("pwd",false);
        if (isPwd){
            settings.edit().putBoolean("pwd",false).commit();
            new AlertDialogCommon.Builder(context)
                    .setContents(new String[]{FarmDbManager.getMsgContent("I0050")})
                    .setSubmitClickListener(new DialogSubmitClickListener() {
                        @Override
                        public void submitButtonClickListener() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            disposeView.finishActivity();
                        }
                    }).build().createAlertDialog();
        }
    }

    public boolean isNetWorkConnected() {
        return DeviceUtils.isNetworkConnected();
    }

    //微信绑定
    public void bindWX(int status){
        if(status==1){
            isInBinding = true;
            disposeView.showDialog();
        }
        // Sends the WeChat user info stored for the current user. The callback carries status so
        // it knows whether to report.
        WXLoginStore.bindWXUserWithCallback(LoginSession.getUserId(DradeVoApplication.getAppContext()),WXLoginStore.loadWXUserInfo(LoginSession.getUserId(DradeVoApplication.getAppContext())),getWxBindCallBack(status));
    }

    /**
     * A return_sts of "0" counts as a successful bind and saves bound=true. Any other response
     * saves bound=false. A network failure leaves the saved state unchanged. Each outcome clears
     * isInBinding.
     */
    public MyRequestCallBack getWxBindCallBack(final int status) {
        return new MyRequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                isInBinding = false;
                ErrorString mErrorString = JsonUtils.fromJson(result, ErrorString.class);
                // A null parse result is treated the same as an error status.
                if (mErrorString != null && mErrorString.getReturn_sts().equals("0")) {
                    WXLoginStore.saveWXBindState(LoginSession.getUserId(DradeVoApplication.getAppContext()),true);
                    // Code 8 is posted for both statuses because the account rows must show the
                    // new state. Its status text decides whether the toast appears.
                    sendMessage(8,status+"");
                }else{
                    WXLoginStore.saveWXBindState(LoginSession.getUserId(DradeVoApplication.getAppContext()),false);
                    if(status==1){
                        sendMessage(1,"");
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isInBinding = false;
                if(status==1){
                    sendMessage(1,"");
                }
            }
        };
    }

    //加载头像展示图片
    public void initHeader(){
        String user_id = LoginSession.getUserId(DradeVoApplication.getAppContext());
        Context ctx = DradeVoApplication.getAppContext();
        SharedPreferences sp = ctx.getSharedPreferences(user_id+"userhead", ctx.MODE_PRIVATE);
        String userheadLocal = sp.getString("user_header_local", "");


        if(!userheadLocal.equals("")){
            File imgf = new File(userheadLocal);
            //如果存在,加载图片
            if(imgf.exists()){
                // The decoded file is recompressed to about 100 KB before being shown through code
                // 4.
                headerBitMap = BitmapFactory.decodeFile(userheadLocal);
                headerBitMap = compressImage(headerBitMap);
                sendMsg(4);
                return;
            }else{
                //否则，把sp存为空，下次重新判断
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("user_header_local", "");
                editor.commit();
            }
        }
    }
    //压缩
    public void compressImageSync(String path) {
        saveImageToGallery(compressImage(BitmapFactory.decodeFile(path)));
    }

    /**
     * Encodes at JPEG quality 100 first. While the result is over 100 KB it re-encodes with
     * options and then lowers options by 10. Because options is lowered after encoding, the first
     * retry repeats quality 100, then 90, then 80, and so on. The size is compared with integer
     * division, so up to 102,399 bytes (100*1024+1023) still passes. The last encoding is decoded
     * into a new Bitmap, which is returned instead of the input.
     */
    public Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while(baos.toByteArray().length /1024 > 100){
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -=10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


    /**
     * Configures the shared ImagePicker singleton for a single image with camera access and a
     * circular crop. The crop focus is 800x800 and the saved output is 1000x1000. Run it before
     * the picker opens, since the picker reads these settings from the singleton.
     */
    public void initImagPicker(){
        ImagePicker mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());
        mImagePicker.setShowCamera(true);
        mImagePicker.setCrop(true);
        mImagePicker.setSaveRectangle(true);
        mImagePicker.setMultiMode(false);
        mImagePicker.setStyle(CropImageView.Style.CIRCLE);//圆形
        mImagePicker.setFocusWidth(800);
        mImagePicker.setFocusHeight(800);
        mImagePicker.setOutPutX(1000);
        mImagePicker.setOutPutY(1000);
    }
    /**
     * Path of the latest avatar file written by saveImageToGallery. Handler code 5 persists it.
     */
    private String sdPath;
    /**
     * Bitmap shown by handler code 4. It is set both by initHeader and by saveImageToGallery.
     */
    private Bitmap headerBitMap;
    /**
     * Writes the bitmap as a JPEG with a unique name under innoImages on external storage, keeps
     * the path and bitmap, then uploads the file. The upload result is reported only through
     * handler codes.
     */
    public void saveImageToGallery(Bitmap bmp) {
        try
        {
            String fileName = JsonUtils.getUniqueName() + ".jpg";
            // 首先保存图片
            sdPath =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/innoImages/" + fileName;
            File file = new File(sdPath);
            // Creates the innoImages directory if it is missing, so that opening the output stream
            // does not fail.
            file.getParentFile().mkdirs();
            if (!file.exists())
                file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            headerBitMap = bmp;
            fos.flush();
            fos.close();
            CloudApi.uploadPicture(sdPath, fileName, new MyRequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    ImageInfo mImageInfo = JsonUtils.fromJson(result, ImageInfo.class);
                    // A return_sts of "0" means the upload succeeded. The server timestamp is
                    // stored under user_header_imgTimeStemp beside the local path.
                    if (mImageInfo.getReturn_sts().equals("0")) {
                        Context ctx = DradeVoApplication.getAppContext();
                        SharedPreferences sp = ctx.getSharedPreferences(LoginSession.getUserId(DradeVoApplication.getAppContext())+"userhead", ctx.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong("user_header_imgTimeStemp", mImageInfo.getTimeSteamp());
                        editor.commit();
                        // Code 5 is posted before 4, so the local path is saved before the avatar
                        // refresh is announced.
                        sendMsg(5);
                        sendMsg(4);
                    } else {
                        ErrorString mErrorString = JsonUtils.fromJson(result, ErrorString.class);
                        // The error message is the first entry of the error response. errorMsg
                        // must be set before code 6 is posted, because the handler reads it.
                        errorMsg = mErrorString.getMessages().get(0);
                        sendMsg(6);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure shows the generic message I0019 through code 6.
                    errorMsg = FarmDbManager.getMsgContent("I0019");
                    sendMsg(6);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }
            });

        }catch (Exception e) {
            // An exception while writing the file is only printed, and no handler code is posted.
            e.printStackTrace();
        }
    }
    /**
     * Message for handler code 6, written by the upload callback.
     */
    private String errorMsg;
    /**
     * Posts a code without a payload. Use it only for codes whose branch does not read msg.obj.
     */
    private void  sendMsg(int msgCode){
        Message msg = new Message();
        msg.what = msgCode;
        handler.sendMessage(msg);
    }
    /**
     * Posts a code with a string payload. Codes 1 and 8 require this variant.
     */
    public void  sendMessage(int msgCode,String msgStr){
        Message msg = new Message();
        msg.what = msgCode;
        msg.obj = msgStr;
        handler.sendMessage(msg);
    }
    public void showAlert1(String tipsStr){
        DialogHelper.showContentDialog(context,new String[]{tipsStr});
    }
    //初始化赋值操作
    public void showData(Bundle bundle){
        myInfoModel.getShowInfoData(this,this);
        mAdapter2.setItems(myInfoModel.getShowPwdData(this));
        if(isNetWorkConnected()){
            if(!StringUtils.isEmpty(bundle.getString("isLoadWX",""))&&bundle.getString("isLoadWX","").equals("001")){
                wxLogin();
                // Blanks the flag in the bundle after starting authorization, so running showData
                // again with the same bundle does not start it a second time.
                bundle.putString("isLoadWX","");
            }else if(WXLoginStore.hasWXUserInfo(LoginSession.getUserId(DradeVoApplication.getAppContext()))&&!isInBinding){
                bindWX(0);
            }
        }
    }


    /**
     * Shows a toast if WeChat is not installed. Otherwise it sends an OAuth request with the
     * snsapi_userinfo scope through the shared API object. The authorization result is not handled
     * in this class.
     */
    public void wxLogin() {
        if (!DradeVoApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(DradeVoApplication.getAppContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "privizo_wx_login";
            DradeVoApplication.wxApi.sendReq(req);
        }
    }

    //绑定手机号
    private void bindPhone() {
        // Opens InputOldPwdActivity with comeFrom set to the bind-phone title.
        disposeView.jumpTo("comeFrom","绑定手机",InputOldPwdActivity.class);
    }

    @Override
    public void loadStart() {
    }

    @Override
    public void loadSuccess(List<InfoBeen> infoBeens,boolean isLoadData) {
        if(infoBeens==null){
            sendMessage(0,"");
        }else{
            // The old list is emptied before the field is pointed at the new list object.
            newList.clear();
            newList = infoBeens;
            sendMessage(3,"");
        }
    }

    @Override
    public void loadFailure(String msg) {
        // The model's message goes to code 1, which falls back to a generic text when it is empty.
        sendMessage(1,msg);
    }

    @Override
    public void loadComplete() {

    }
    @Override
    public void onItemClick(View view, InfoBeen been) {
        if(been.keys.get().equals("密码修改")){
            EventTracker.trackEvent("4008", "cxnc", null);
            if(isNetWorkConnected()){
                disposeView.jumpTo("comeFrom","changePwd",InputOldPwdActivity.class);
            }else{
                DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("E0063")});
            }
        }else  if(been.keys.get().equals("绑定手机")){
            if(isNetWorkConnected()){
               String phone = WXLoginStore.getPhone(LoginSession.getUserId(context));
               // A stored phone number means the account is already bound, so the user must
               // confirm re-binding before the phone screen opens.
               if(!StringUtils.isEmpty(phone)){
                   new AlertDialogCommon.Builder(context)
                           .setContents(new String[]{String.format(FarmDbManager.getMsgContent("W0010"), "手机", "手机")})
                           .setIsShowCancelBtn(true)
                           .setSubmitClickListener(new DialogSubmitClickListener() {
                               @Override
                               public void submitButtonClickListener() {
                                   bindPhone();
                               }
                           }).build().createAlertDialog();
               }else{
                   bindPhone();
               }
            }else{
                DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0056")});
            }
        }else if(been.keys.get().equals("绑定微信")){
            if(isNetWorkConnected()){
                // When WeChat is already bound, authorization starts only after the user confirms.
                if(WXLoginStore.isWXBound(LoginSession.getUserId(DradeVoApplication.getAppContext()))){
                    new AlertDialogCommon.Builder(context)
                            .setContents(new String[]{String.format(FarmDbManager.getMsgContent("W0010"), "微信", "微信")})
                            .setIsShowCancelBtn(true)
                            .setSubmitClickListener(new DialogSubmitClickListener() {
                                @Override
                                public void submitButtonClickListener() {
                                    wxLogin();
                                }
                            }).build().createAlertDialog();
                }else{
                    wxLogin();
                }
            }else{
                DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0056")});
            }
        }else {
            if (!isNetWorkConnected()) {
                DialogHelper.showContentDialog(context,new String[]{FarmDbManager.getMsgContent("I0056")});
            } else {
                // Recorded before any dialog opens, so the dialog callbacks and handler code 0
                // know which field is being edited.
                currentTitle = been.keys.get().toString();
                switch (currentTitle) {
                    case "性别":
                        EventTracker.trackEvent("4022", "cxnc", null);
                        List<String> currList = new ArrayList<String>();
                        // The choices are display texts from the code type USER_SEX_ID. The
                        // current value is preselected through getPositionOfSelection.
                        currList = myInfoModel.getListByCodeType("USER_SEX_ID");
                        DialogHelper.showSingleChoiceDialog((Activity)context, currList, getPositionOfSelection(been.valuess.get().toString(), currList), new CattleInfoCallback() {
                            @Override
                            public void setCattleInfo(int type, int childType, BarnInfo barnInfo) {

                            }

                            @Override
                            public void setString(String chooseText, int requestCode) {
                                // A missing local user gets a new empty model, so the request
                                // still goes out with just the changed field and timestamp.
                                UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                                if (mUserInfoModel == null) {
                                    mUserInfoModel = new UserInfoModel();
                                }
                                // The server gets the code id that matches the chosen text, while
                                // currentContent keeps the text for display.
                                mUserInfoModel.setSex(FarmDbManager.getCodeId("USER_SEX_ID", chooseText));
                                curTime = System.currentTimeMillis();
                                mUserInfoModel.setLastUpTime(curTime);
                                currentContent = chooseText;
                                disposeView.showDialog();
                                myInfoModel.requestBack(mUserInfoModel, MyInfoVM.this);
                            }
                        });
                        break;
                    case "职位":
                        EventTracker.trackEvent("4023", "cxnc", null);
                        List<String> currList1 = new ArrayList<String>();
                        // Same flow as gender, using the code type USER_JOB_ID and setJobs.
                        currList1 = myInfoModel.getListByCodeType("USER_JOB_ID");
                        DialogHelper.showSingleChoiceDialog((Activity)context, currList1, getPositionOfSelection(been.valuess.get().toString(), currList1), new CattleInfoCallback() {
                            @Override
                            public void setCattleInfo(int type, int childType, BarnInfo barnInfo) {

                            }

                            @Override
                            public void setString(String chooseText, int requestCode) {

                                UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                                if (mUserInfoModel == null) {
                                    mUserInfoModel = new UserInfoModel();
                                }
                                mUserInfoModel.setJobs(FarmDbManager.getCodeId("USER_JOB_ID", chooseText));
                                curTime = System.currentTimeMillis();
                                mUserInfoModel.setLastUpTime(curTime);
                                currentContent = chooseText;
                                disposeView.showDialog();
                                myInfoModel.requestBack(mUserInfoModel, MyInfoVM.this);
                            }
                        });
                        break;
                    case "起始工作日期":
                        EventTracker.trackEvent("4024", "cxnc", null);
                        long time;
                        UserInfoModel mUserInfoModel2  = PowerDao.findUserById(LoginSession.getUserId(context));
                        if(mUserInfoModel2!=null) {
                            // A stored start date of 0, or no local user, preselects the current
                            // date in the picker.
                            time = mUserInfoModel2.getStartDate();
                        }else{
                            time = 0;
                        }
                        //返回的日期为数字，转为date工具上显示
                        Date datex;
                        if(time==0) {
                            datex = new Date();
                        }else{
                            datex = new Date(time);
                        }
                        //显示datatools
                        DialogHelper.createTimePicker(context, false, datex,-10,0, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                                if (mUserInfoModel == null) {
                                    mUserInfoModel = new UserInfoModel();
                                }
                                // Stores the picked date as epoch milliseconds and keeps the same
                                // number as text in currentContent for handler code 0.
                                mUserInfoModel.setStartDate((date.getTime()));
                                curTime = System.currentTimeMillis();
                                mUserInfoModel.setLastUpTime(curTime);
                                currentContent = date.getTime()+"";
                                disposeView.showDialog();
                                myInfoModel.requestBack(mUserInfoModel,MyInfoVM.this);
                            }
                        }).show();
                        break;
                    default:
                        // Opens a text edit dialog prefilled with the row's current value, or with
                        // an empty string when the value is empty.
                        DialogHelper.showEditDialog(context,been.keys.get().toString(),StringUtils.isEmpty(been.valuess.get())?"":been.valuess.get().toString(),new DialogHelper.InputDialogCallback(){
                            @Override
                            public int setMaxInputLenth() {
                                int maxEditText = 300;
                                switch (currentTitle) {
                                    case "姓名":
                                        maxEditText = 10;
                                        break;
                                    case "身份证":
                                        maxEditText = 20;
                                        break;
                                }
                                return maxEditText;
                            }

                            @Override
                            public void onTextChange(String s, TextView tv, RelativeLayout button) {
                                UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                                if (mUserInfoModel == null) {
                                    mUserInfoModel = new UserInfoModel();
                                }
                                // Every whitespace character is removed before comparing. For
                                // example, " Li  Ming " is compared as "LiMing".
                                String edit = s.replaceAll("\\s+","");
                                switch (currentTitle){
                                    case "姓名":
                                        // The confirm button is disabled and greyed when the name
                                        // is blank or matches the stored name. The inline message
                                        // is cleared on each change.
                                        if (edit.equals("")|| ((mUserInfoModel.getUserName())!=null&&mUserInfoModel.getUserName().equals(edit))){
                                            ((TextView) (button.findViewById(R.id.tvsure))).setTextColor(context.getResources().getColor(R.color.color_light_black));
                                            button.setEnabled(false);
                                        }else{
                                            ((TextView) (button.findViewById(R.id.tvsure))).setTextColor(context.getResources().getColor(R.color.color_nblue));
                                            button.setEnabled(true);
                                        }

                                        tv.setText("");
                                        break;
                                    case "身份证":
                                        ((TextView) (button.findViewById(R.id.tvsure))).setTextColor(context.getResources().getColor(R.color.color_nblue));
                                        // For the ID card, the button is enabled unless the
                                        // stripped text matches the stored ID card.
                                        button.setEnabled(true);
                                        tv.setText("");
                                        if(edit.equals(mUserInfoModel.getIdcard())){
                                            button.setEnabled(false);
                                            ((TextView) (button.findViewById(R.id.tvsure))).setTextColor(context.getResources().getColor(R.color.color_light_black));
                                        }
                                        break;
                                }
                            }
                            @Override
                            public void submitCallBack(View view, String str, TextView tv, AlertDialog mAlertDialog) {
                                // Stores the dialog so handler code 2 can dismiss it. This must
                                // happen before code 2 is posted below.
                                MyInfoVM.this.mAlertDialog = mAlertDialog;
                                UserInfoModel mUserInfoModel = PowerDao.findUserById(LoginSession.getUserId(context));
                                if (mUserInfoModel == null) {
                                    mUserInfoModel = new UserInfoModel();
                                }
                                // Only this text read from the view is saved. The str argument is
                                // used only for the ID card check.
                                String userinput = ((TextView) view).getText().toString();
                                if ("身份证".equals(currentTitle)) {
                                    EventTracker.trackEvent("4021", "cxnc", null);
                                    // An invalid ID card keeps the dialog open with an inline
                                    // error, and no request is sent.
                                    boolean IDNum = myInfoModel.checkIdCardValid(str);
                                    if (IDNum) {
                                        sendMessage(2, "");
                                        mUserInfoModel.setIdcard(userinput);
                                        curTime = System.currentTimeMillis();
                                        mUserInfoModel.setLastUpTime(curTime);
                                        currentContent = userinput;
                                        disposeView.showDialog();
                                        myInfoModel.requestBack(mUserInfoModel, MyInfoVM.this);
                                    }else{
                                        tv.setText("输入不合法");
                                    }
                                } else {
                                    // For other titles the dialog is closed first. Only the name
                                    // sets a field, so any other title sends the record with just
                                    // a new lastUpTime.
                                    sendMessage(2,"");
                                    switch (currentTitle) {
                                        case "姓名":
                                            EventTracker.trackEvent("4020", "cxnc", null);
                                            mUserInfoModel.setUserName(userinput);
                                            break;

                                    }

                                    curTime = System.currentTimeMillis();
                                    mUserInfoModel.setLastUpTime(curTime);
                                    currentContent = userinput;
                                    disposeView.showDialog();
                                    myInfoModel.requestBack(mUserInfoModel, MyInfoVM.this);

                                }
                            }
                        });
                        break;

                }
            }
        }
    }
    /**
     * Returns the index of the first exact match in the list. It returns 100 when the text is
     * empty or not found. For example, "b" in [a, b] gives 1, and "c" gives 100.
     */
    public int  getPositionOfSelection(String resource,List<String> newList2){
        int position = 100;
        if(resource.equals("")){
            return  position;
        }
        for(int j=0;j<newList2.size();j++){
            if(newList2.get(j).equals(resource)){
                return j;
            }
        }
        return position;
    }

}
