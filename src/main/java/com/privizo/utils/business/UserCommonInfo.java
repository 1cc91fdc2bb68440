/*
 * Loads a user and reads that user's additional info entries by key, filling them through
 * UserInfoService when the user was not built with them.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.UserInfo;
import com.privizo.innobase.service.UserInfoService;
import com.privizo.utils.base.StringUtils;

/**
 * <p>Title: User information</p>
 */
public class UserCommonInfo {

  private boolean userAddInfoFlg = false;
  private UserInfo userInfo;
  private UserInfoService userInfoService;

  /**
   * A 32-character key is looked up as a user id, any other key as an account. For an empty key
   * nothing is stored, so userInfo stays null and getAddInfo returns null.
   */
  public UserCommonInfo(String userKey, UserInfoService userInfoService) {
    if (!StringUtils.isEmpty(userKey)) {
      this.userInfoService = userInfoService;
      if (userKey.length() == 32) {
        userInfo = this.userInfoService.findUserInfoByUserId(userKey);
      } else {
        userInfo = this.userInfoService.findUserInfoByUserAcnt(userKey);
      }
    }
  }


  public UserCommonInfo(UserInfo userInfo, UserInfoService userInfoService) {
    this.userInfo = userInfo;
    this.userInfoService = userInfoService;
    if (this.userInfo != null && this.userInfo.getAddInfo() != null) {
      userAddInfoFlg = true;
    }
  }


  public String getAddInfo(String addInfoKey) {
    if (this.userInfo == null) {
      return null;
    }
    // The flag is set only by the other constructor when add info is already present. It is not
    // set after filling, so with the first constructor each call fills again.
    if (!userAddInfoFlg) {
      userInfoService.fillUserAddInfo(userInfo);
    }
    return userInfo.getAddInfo().get(addInfoKey);
  }


  public String getMsgSendToken() {
    return getAddInfo("MsgToken");
  }


  public UserInfo getUserInfo() {
    return userInfo;
  }


  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }


  public void setUserInfoService(UserInfoService userInfoService) {
    this.userInfoService = userInfoService;
  }
}
