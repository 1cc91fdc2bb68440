/*
 * Reads stored messages for the logged-in farm and user from the local database, newest first, and
 * turns them into observable beans with display-ready dates, text and URLs. getNoReadData picks
 * out the unread beans by list position. updateMessage writes a read flag and read time back to
 * the matching row and puts the same values into a map. The constructor takes the context and DAO
 * from the application once.
 */
package com.dradevo.MVVM.model;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.MVVM.been.MessageCenterBeen;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.USER_MESSAGE;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterImpl {

    Context context;
    OrmDao dao;

    public MessageCenterImpl() {
        context = DradeVoApplication.getAppContext();
        dao = new OrmDaoImpl(context);
    }

    public List<MessageCenterBeen> getMessageData(int rows) {
        // The four query arguments are bound in order as farm id, user id, farm id, user id.
        List<USER_MESSAGE> list = dao.queryList(USER_MESSAGE.class, getSql(rows), new String[]{LoginSession.getFarmId(context),
                LoginSession.getUserId(context), LoginSession.getFarmId(context), LoginSession.getUserId(context)});
        List<MessageCenterBeen> mList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            MessageCenterBeen mbBeen = new MessageCenterBeen();
            // createTime holds epoch milliseconds as text; Long.valueOf throws on null or
            // non-numeric text. The result is formatted as month and day.
            String chineseDate = DateUtils.formatDate(new Date(Long.valueOf(list.get(i).getCreateTime())), "MM月dd日");
            mbBeen.createTime.set(chineseDate);
            mbBeen.msgTitle.set(list.get(i).getMsgTitle());
            String msgContent = list.get(i).getMsgContent();
            // Empty content becomes "", and every <BR> marker is deleted rather than turned into a
            // line break.
            mbBeen.msgContent.set(StringUtils.isEmpty(msgContent) ? "" : msgContent.contains("<BR>") ? msgContent.replace("<BR>", "") : msgContent);
            mbBeen.msgUrl.set(StringUtils.isEmpty(list.get(i).getMsgUrl()) ? "" : list.get(i).getMsgUrl());
            // A non-empty banner path gets the HTTP base URL prefixed; an empty one stays "".
            mbBeen.bannerImgUrl.set(StringUtils.isEmpty(list.get(i).getBannerImgUrl()) ? "" : com.dradevo.manager.HttpHelper.getBaseUrl() + list.get(i).getBannerImgUrl());
            mbBeen.readFlag.set(Integer.valueOf(list.get(i).getReadFlag()));
            mbBeen.msgId.set(list.get(i).getMsgId());
            mbBeen.farmId.set(list.get(i).getFarmId());
            mbBeen.userId.set(list.get(i).getUserId());
            mList.add(mbBeen);
        }
        return mList;
    }

    /**
     * 获取未读的消息
     */
    public HashMap<Integer, MessageCenterBeen> getNoReadData(List<MessageCenterBeen> mList) {
        HashMap<Integer, MessageCenterBeen> noRedData = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            // Keys are positions in mList, so the map matches only while that list keeps its
            // order.
            if (mList.get(i).readFlag.get() == 0) {
                noRedData.put(i, mList.get(i));
            }
        }
        return noRedData;
    }

    public String getSql(int rows) {
        // rows is appended as the LIMIT, so 20 returns the newest 20 messages.
        return context.getResources().getString(R.string.getMessageInfo) + " order by um.create_time desc limit " + rows;
    }

    public Map<String, String> updateMessage(MessageCenterBeen bean, int readFlag, Map<String, String> keys) {
        long readTime = System.currentTimeMillis();
        DbUtils dbUtils = FarmDbManager.getDbUtils();
        USER_MESSAGE user_message;
        try {
            user_message = dbUtils.findFirst(Selector.from(USER_MESSAGE.class).where("MSG_ID", "=", bean.msgId.get()).and("FARM_ID", "=", bean.farmId.get())
                    .and("USER_ID", "=", bean.userId.get()));
            // The new flag is combined with the stored one through FarmsUtils rather than written
            // over it.
            user_message.setReadFlag(FarmsUtils.addReadMessageFlg(user_message.getReadFlag(), readFlag));
            user_message.setReadTime(readTime);
            dbUtils.saveOrUpdate(user_message);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The map is filled even when the database step throws; readTime is formatted as
        // yyyy-MM-dd HH:mm:ss text.
        keys.put("readTime", DateUtils.longFromatDate(readTime, "yyyy-MM-dd HH:mm:ss"));
        keys.put("readFlag", "" + readFlag);
        keys.put("msgId", bean.msgId.get());
        return keys;
    }
}
