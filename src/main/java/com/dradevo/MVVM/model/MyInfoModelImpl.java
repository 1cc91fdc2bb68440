/*
 * Builds the rows shown on the personal info and account screens as InfoBeen items, and sends
 * profile edits to the server. getShowInfoData reads the logged-in user from the farm database on
 * a new thread and hands the rows to a LoadCallback. getShowPwdData builds the account rows on the
 * calling thread, choosing each row through a power check. requestBack posts an edited
 * UserInfoModel through CloudApi and, on success, stores the users the server returns.
 */
package com.dradevo.MVVM.model;

import android.os.Bundle;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.callback.LoadCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.ErrorString;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.NumMappingModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.WXLoginStore;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyInfoModelImpl {
    Bundle bundle;

    public MyInfoModelImpl(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Does all of its work on a new thread, so loadSuccess is called on that worker thread, not on
     * the caller's thread. A missing or unreadable user still ends in loadSuccess, with an empty
     * list.
     */
    public void getShowInfoData(final InfoBeen.BindItemCallBack itemCallBack, final LoadCallback<InfoBeen> listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<FiveParamModel> fiveParamModelList = new ArrayList<>();
                DbUtils db = FarmDbManager.getDbUtils();
                UserInfoModel user = null;
                // A DbException is caught and dropped, which leaves user null and produces zero
                // rows instead of a failure callback.
                try {
                    user = db.findFirst(Selector.from(UserInfoModel.class)
                            .where("USER_ID","=", LoginSession.getUserId(DradeVoApplication.getAppContext())));
                } catch (DbException e) {
                }

                if (user != null) {
                    fiveParamModelList.add(new FiveParamModel("姓名", user.getUserName()));
                    fiveParamModelList.add(new FiveParamModel("身份证", user.getIdcard()));
                    // When no caption exists for the code, the sex row falls back to an empty
                    // string, while the job row falls back to the raw job code.
                    String sex = FarmDbManager.getCodeCaption("USER_SEX_ID",user.getSex());
                    fiveParamModelList.add(new FiveParamModel("性别", sex == null ? "" : sex));
                    String job = FarmDbManager.getCodeCaption("USER_JOB_ID",user.getJobs());
                    fiveParamModelList.add(new FiveParamModel("职位", job == null ? user.getJobs() : job));
                    // A start date of 0 counts as unset and shows as empty. Any other value is
                    // treated as epoch milliseconds and formatted as yyyy/MM/dd.
                    fiveParamModelList.add(new FiveParamModel("起始工作日期", user.getStartDate() == 0 ? "" : DateUtils.formatDate(new Date(user.getStartDate()),"yyyy/MM/dd")));
                }
                List<InfoBeen> tempList = new ArrayList<>();
                int size = fiveParamModelList.size();
                // Each bean gets its 1-based position and the total row count. For example, a
                // found user yields five beans with positions 1 to 5, each with size 5.
                for (int i = 0; i < size; i++) {
                    InfoBeen myBeen = new InfoBeen();
                    myBeen.setCallBack(itemCallBack);
                    myBeen.keys.set(fiveParamModelList.get(i).getFirstPara());
                    myBeen.valuess.set(fiveParamModelList.get(i).getSecondPara());
                    myBeen.position.set(i + 1);
                    myBeen.size.set(size);
                    myBeen.red_dot.set("");
                    tempList.add(myBeen);
                }
                listener.loadSuccess(tempList,true);
            }
        }).start();

    }

    /**
     * The fixed indices 1, 2 and 3 stay as passed even when a row is skipped. If only the last two
     * rows are added, their positions are 2 and 3.
     */
    public List<InfoBeen> getShowPwdData(InfoBeen.BindItemCallBack itemCallBack) {
        List<InfoBeen> tempList = new ArrayList<>();
        addListContent(tempList, "密码修改", "003", 1, itemCallBack);
        addListContent(tempList, "绑定手机", "", 2, itemCallBack);
        addListContent(tempList, "绑定微信", "", 3, itemCallBack);
        return tempList;
    }

    /**
     * 添加需要显示的详细内容
     */
    private void addListContent(List<InfoBeen> tempList, String keyString, String preCodeId, int i, InfoBeen.BindItemCallBack itemCallBack) {
        // A row that passes the power check gets an empty value and no dot. Otherwise only the two
        // binding rows have fallback branches that fill in their own value and dot, and any other
        // key that fails the check adds nothing.
        if (PowerDao.hasPower(LoginSession.getFarmId(DradeVoApplication.getAppContext()), LoginSession.getUserId(DradeVoApplication.getAppContext()), preCodeId, PowerDao.ME_TABLE)) {
            //有权限
            InfoBeen myBeen0 = new InfoBeen();
            myBeen0.setCallBack(itemCallBack);
            myBeen0.position.set( i);
            myBeen0.keys.set( keyString);
            myBeen0.valuess.set("");
            myBeen0.red_dot.set( "");
            tempList.add(myBeen0);
        } else if (keyString.equals("绑定手机")) {
            InfoBeen myBeen0 = new InfoBeen();
            myBeen0.setCallBack(itemCallBack);
            myBeen0.position.set(i);
            myBeen0.keys.set(keyString);
            myBeen0.valuess.set(WXLoginStore.getPhone(LoginSession.getUserId(DradeVoApplication.getAppContext())));
            // The dot is set to "red" exactly when the stored phone is empty.
            myBeen0.red_dot.set((StringUtils.isEmpty(WXLoginStore.getPhone(LoginSession.getUserId(DradeVoApplication.getAppContext())))) ? "red" : "");
            tempList.add(myBeen0);
        } else if (keyString.equals("绑定微信")) {
            InfoBeen myBeen0 = new InfoBeen();
            myBeen0.setCallBack(itemCallBack);
            myBeen0.position.set(i);
            myBeen0.keys.set(keyString);
            // When WeChat is bound, the row shows the stored nickname with no dot. When it is not
            // bound, the value is empty and the dot is "red".
            if (WXLoginStore.isWXBound(LoginSession.getUserId(DradeVoApplication.getAppContext())))
                myBeen0.valuess.set(WXLoginStore.loadWXUserInfo(LoginSession.getUserId(DradeVoApplication.getAppContext())).getNickname());
            else
                myBeen0.valuess.set("");
            myBeen0.red_dot.set(WXLoginStore.isWXBound(LoginSession.getUserId(DradeVoApplication.getAppContext())) ? "" : "red");
            tempList.add(myBeen0);
        }
        // The size is rewritten on every bean added so far, so after the last call each bean
        // carries the final count. For example, three rows end with size 3 even though the first
        // bean was written with size 1.
        for (int j = 0; j < tempList.size(); j++) {
            tempList.get(j).size.set( tempList.size());
        }
    }

    /**
     * 验证身份证号是否合法
     */

    public boolean checkIdCardValid(String idcard) {
        // The pattern accepts either a 15-digit number or an 18-character number whose last
        // character may be X or x, with the month and day positions limited in range. A null
        // idcard throws NullPointerException.
        String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
        return idcard.matches(regex);
    }

    /**
     * The CloudApi call is started from a new thread, and the listener gets loadSuccess with a
     * null list on success or loadFailure with a message otherwise.
     */
    public void requestBack(final UserInfoModel userInfoModel, final LoadCallback<InfoBeen> listener) {
        new Thread() {
            @Override
            public void run() {
                CloudApi.updateUserInfo(userInfoModel, new MyRequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long l, long l1, boolean b) {
                    }

                    @Override
                    public void onSuccess(String s) {
                        ErrorString returnRes = JsonUtils.fromJson(s, ErrorString.class);
                        // A Return_sts of "0" means saved. The user rows from the same response
                        // are written to the farm database, and the saved user to PowerDB, where
                        // the next edit starts from, before loadSuccess(null, true).
                        if (returnRes.getReturn_sts().equals("0")) {//保存成功
                            FetchAllResult fetchAllResult = JsonUtils.fromJson(s, FetchAllResult.class);
                            FarmDbManager.saveAllBatch(fetchAllResult.getUserInfoList());
                            PowerDao.saveUser(userInfoModel);
                            listener.loadSuccess(null,true);
                        } else {
                            // The first server message is shown if there is one. Otherwise the
                            // local text stored under "I0019" is used.
                            String toastMsg = returnRes.getMessages() == null || returnRes.getMessages().size() == 0 ? FarmDbManager.getMsgContent("I0019") : returnRes.getMessages().get(0);
                            listener.loadFailure(toastMsg);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        listener.loadFailure("");
                    }
                });
            }
        }.start();
    }

    /**
     * Sex codes are loaded through listNumMappings, while every other code type goes through
     * listNumMappingsByCodeType. Only the captions are returned, in the order those lists give.
     */
    public List<String> getListByCodeType(String codeType){
        List<NumMappingModel> numMappingList ;
        if("USER_SEX_ID".equals(codeType)){
            numMappingList = FarmDbManager.listNumMappings(codeType);
        }else{
            numMappingList = FarmDbManager.listNumMappingsByCodeType(codeType);
        }
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < numMappingList.size(); i++) {
            nameList.add(numMappingList.get(i).codeCaption);
        }
        return nameList;
    }
}
