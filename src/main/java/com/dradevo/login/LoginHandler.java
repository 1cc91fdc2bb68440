/*
 * Abstract base for login flows. Subclasses provide the login start and finish hooks, session
 * length, user checks, online and offline verification, and the progress dialog. The base class
 * adds two local-database helpers: one sets a stored user's status, and one replaces the user's
 * stored record, farm links and farms with those from a login response.
 */
package com.dradevo.login;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dradevo.widget.LoginCallback;

import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.protocol.Farms;
import com.dradevo.protocol.LoginInfoNew;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 登录处理的抽象基类
 *
 */
public abstract  class LoginHandler {
    public abstract void onLoginStart(LoginInfoNew loginInfo);

    public abstract void onLoginFinish(LoginInfoNew loginInfo);

    public abstract long getSessionTime();

    public abstract boolean checkUser(UserInfoModel user);

    public abstract boolean verifyLoginOffline(String userName, LoginCallback callback);

    public abstract boolean verifyLogin(String userName, LoginCallback callback);

    public abstract AlertDialog createLoginDialog(TextView progressView);

    /**
     * Does nothing when no user matches the account name. A DbException is printed and not
     * rethrown, so callers cannot tell whether the status was saved.
     */
    public void updateUserStatus(String userName, String status) {

        DbUtils dbUtils = FarmDbManager.getDbUtils();

        UserInfoModel userInfoModel;
        try {
            userInfoModel = dbUtils.findFirst(Selector.from(UserInfoModel.class).where(
                    "USER_ACNT", "=", userName));
            if (userInfoModel != null) {
                userInfoModel.setUserSt(status);
                dbUtils.update(userInfoModel);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
    public void saveLoginInfo(LoginInfoNew loginInfo) {

        UserInfoModel userInfo = loginInfo.getLoginUser();

        // Clears the user's farms, user-farm links and user row before writing them again from the
        // response.
        PowerDao.deleteFarmsOfUser(userInfo.userId);
        PowerDao.deleteUserFarmRelations(userInfo.userId);
        PowerDao.deleteUser(loginInfo.getLoginUser());

        // One timestamp is shared by all farm and link rows written for this login.
        long lastUpTime = System.currentTimeMillis();
        List<Farms> farms = loginInfo.getFarms();
        // For each farm in the response it saves a live link (delete flag "0") and a farm row
        // holding the farm id and full name.
        for (int j = 0; j < farms.size(); j++) {
            F_U_RESP fuResp = new F_U_RESP();
            fuResp.setDelFlg("0");
            fuResp.setFarmId(farms.get(j).getFarmId());
            fuResp.setUserId(loginInfo.getLoginUser().userId);
            fuResp.setLastUpTime(lastUpTime);
            PowerDao.saveEntity(fuResp);

            FarmInfoModel farm = new FarmInfoModel();
            farm.setFarmId(farms.get(j).getFarmId());
            farm.setFARM_F_NAME(farms.get(j).getFarmFName());
            farm.setLAST_UP_TIME(lastUpTime);
            PowerDao.saveEntity(farm);

        }
        // The user row is saved last, after its farms and links.
        PowerDao.saveEntity(loginInfo.getLoginUser());
    }
}
