package com.privizo.innobase.service;

/**
 * 这是一个用于取得消息内容的服务.
 * */
public interface MessageService {
	
	/**
	 * 根据给出的消息代号，查找其具体内容
	 * @param messageContentId 消息类型为ERRMSG/NORMALMSG/REQMSG/RESPMSG
	 * @return
	 */
	String getMessageByMessageId(String messageContentId);
}
