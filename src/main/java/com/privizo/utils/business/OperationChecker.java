/*
 * Carries the outcome of a check: a result code (OK, NG or ERROR), a message or message array, a
 * position, a message code and an optional map of extra values. A MessageService, when set, turns
 * message codes into text; without it, setMsgCode only records the code. The default and service
 * constructors start in the OK state.
 */
package com.privizo.utils.business;

import com.privizo.innobase.service.MessageService;
import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: Operation Checker</p>
 */
public class OperationChecker implements Serializable {

  private static final long serialVersionUID = 1L;

  // check result codes
  public static int CHK_OK = 0;  // OK
  public static int CHK_NG = 1;  // NG
  public static int CHK_ERR = 99;  // ERROR

  private int result;
  private String message;
  private String[] messages;
  private int position;
  /**
   * Created lazily by addResult; getResultValue returns null until then.
   */
  private Map<String, Object> resultMap;
  private String msgCode;
  private MessageService msgService;

  public OperationChecker() {
    setOK();
  }


  /**
   * Takes the result code as given, without checking it against the CHK_ values, and leaves
   * msgService null.
   */
  public OperationChecker(int result, String message) {
    this.result = result;
    setMessage(message);
  }


  public OperationChecker(MessageService msgService) {
    setOK();
    setMsgService(msgService);
  }


  public void addResult(String key, Object obj) {
    if (this.resultMap == null) {
      resultMap = new HashMap<String, Object>();
    }
    resultMap.put(key, obj);
  }


  public String getMessage() {
    return this.message;
  }


  /**
   * Looks up text for any code without changing this checker's own message or code.
   */
  public String getMessage(String msgCode) {
    return (msgService != null) ? msgService.getMessageByMessageId(msgCode) : null;
  }


  public String[] getMessages() {
    return messages;
  }


  public String getMsgCode() {
    return this.msgCode;
  }


  public int getPosition() {
    return position;
  }


  public Object getResultValue(String key) {
    return (this.resultMap == null) ? null : resultMap.get(key);
  }


  // 是否出错
  public boolean isERROR() {
    return (this.result == OperationChecker.CHK_ERR);
  }


  public boolean isNG() {
    return (this.result == OperationChecker.CHK_NG);
  }


  // 确认结果是否正常
  public boolean isOK() {
    return (this.result == OperationChecker.CHK_OK);
  }


  public void setERROR() {
    this.result = OperationChecker.CHK_ERR;
  }


  public void setMessage(String message) {
    this.message = message;
  }


  public void setMessages(String[] messages) {
    this.messages = messages;
  }


  /**
   * Stores the code, then replaces the message only if a service is set and finds text for the
   * code. The text is formatted with vars when any are given and used as is otherwise. In every
   * other case the previous message stays.
   */
  public void setMsgCode(String msgCode, Object... vars) {
    this.msgCode = msgCode;
    if (msgService != null) {
      String message = msgService.getMessageByMessageId(msgCode);
      if (message != null) {
        String value = (vars != null && vars.length > 0) ?
                       StringUtils.formatMessage(message, vars) : message;
        setMessage(value);
      }
    }

  }


  public void setMsgService(MessageService msgService) {
    this.msgService = msgService;
  }


  public void setNG() {
    this.result = OperationChecker.CHK_NG;
  }


  public void setOK() {
    this.result = OperationChecker.CHK_OK;
  }


  public void setPosition(int position) {
    this.position = position;
  }


}
