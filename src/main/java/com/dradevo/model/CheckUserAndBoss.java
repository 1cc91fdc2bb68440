/*
 * Holds the result of checking an employee against the farm owner. It carries a status string, the
 * employee login ID, the owner's phone number and a list of messages, all set together through the
 * constructor.
 */
package com.dradevo.model;

import java.util.List;

public class CheckUserAndBoss {

    private String return_sts;//暂无意义
    private String loginId;// 员工编号，用于上传的
    private String phoneNumber; //老板电话号码
    /**
     * Holds the list passed in.
     */
    private List<String> messages; //牧场名字  账号  外国？

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show through
     * getMessages.
     */
    public CheckUserAndBoss(String return_sts, String loginId, String phoneNumber, List<String> messages) {
        this.return_sts = return_sts;
        this.loginId = loginId;
        this.phoneNumber = phoneNumber;
        this.messages = messages;
    }

    public String getLoginId() {
        return loginId;
    }

    public List<String> getMessages() {
        return messages;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getReturn_sts() {
        return return_sts;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }

    @Override
    public String toString() {
        // messages prints through the list's own toString, and a null list prints as null.
        return "CheckUserAndBoss{" +
                "return_sts='" + return_sts + '\'' +
                ", loginId='" + loginId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", messages=" + messages +
                '}';
    }
}
