/*
 * Returns a message's text for a content id by handing the lookup to FarmDbManager.getMsgContent.
 */
package com.dradevo.barn.data;

import com.dradevo.manager.FarmDbManager;
import com.privizo.innobase.service.MessageService;

public class MessageServiceImpl implements MessageService {
    @Override
    public String getMessageByMessageId(String messageContentId) {
       return FarmDbManager.getMsgContent(messageContentId);
    }
}
