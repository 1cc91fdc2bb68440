/*
 * Supplies the home info tab. It builds the list adapter for info items and the banner list from
 * stored banner messages, reads and saves info items for one farm and user, marks a message read
 * locally and uploads that state, and opens the question and H5 screens. Farm and user ids are
 * read once in the constructor from the application context and reused by saveInfoItem and
 * getInfoItems, while markMessageRead reads them again from the given context on each call.
 */
package com.dradevo.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.CommonQuestionActivity;
import com.dradevo.activity.ShowH5Activity;
import com.dradevo.adapter.CommonListAdapter;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.pageItem.InfoItemModel;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.FarmsUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页信息控制器
 * <p>
 * 纯逻辑类，负责首页信息 Tab 的数据构建。
 * </p>
 */
public class HomeInfoController {
    private Context context;
    // 牧场 ID 与用户 ID（供信息项查询使用）
    private String farmId;
    private String userId;
    // 信息项分组 key
    private String msgKey = PowerDao.INFO_TABLE;

    /**
     * @param context Activity/Fragment 持有的 Context
     */
    public HomeInfoController(Context context) {
        this.context = context;
        // These ids are captured only once, so a farm or user change after construction is not
        // seen by saveInfoItem or getInfoItems.
        this.farmId = LoginSession.getFarmId(DradeVoApplication.getAppContext());
        this.userId = LoginSession.getUserId(DradeVoApplication.getAppContext());
    }

    /**
     * 构建信息项适配器
     */
    public CommonListAdapter<InfoItemModel> buildInfoAdapter(List<InfoItemModel> list, int layoutId) {
        return new CommonListAdapter<InfoItemModel>(context, list, layoutId) {
            // Stores the event id as the label's tag, next to the displayed info name.
            public void bindItem(final ViewHolder holder, InfoItemModel item, final int position) {
                ((ImageView) holder.getView(R.id.iv_info)).setImageResource(item.getInfoDrawable());
                TextView tvTag = ((TextView) holder.getView(R.id.tv_info));
                tvTag.setTag(item.getEventId());
                tvTag.setText(item.getInfoName());
            }

            @Override
            public void convert(ViewHolder helper, InfoItemModel item, int position) {
                bindItem(helper, item, position);
            }
        };
    }

    /**
     * 构建轮播图数据列表
     * <p>
     * 无消息时显示默认广告图，有消息时使用云端下发的 Banner 图片。
     * </p>
     *
     * @return List<FiveParamModel> topics 数据列表
     */
    public List<FiveParamModel> getBannerItems() {
        List<FiveParamModel> topics = new ArrayList<>();
        List<USER_MESSAGE> bannerMessages = FarmDbManager.listBannerMessages();
        // Each stored banner message becomes one item; when there are none, a single placeholder
        // item is returned, so the list is never empty.
        if (bannerMessages.size() > 0) {
            String URL = com.dradevo.manager.HttpHelper.getBaseUrl();
            for (int i = 0; i < bannerMessages.size(); i++) {
                // The image URL is the base URL plus the stored path, and the second field is the
                // file name after the last slash, e.g. "img/a.png" gives "a.png". The fifth field
                // is "0" for the first item and "1" for all the others.
                topics.add(
                        new FiveParamModel(
                                URL + bannerMessages.get(i).getBannerImgUrl(),
                                bannerMessages.get(i).getBannerImgUrl().substring(bannerMessages.get(i).getBannerImgUrl().lastIndexOf("/") + 1),
                                bannerMessages.get(i).getMsgUrl(),
                                "0",
                                i == (0) ? "0" : "1",
                                bannerMessages.get(i).getMsgId()
                        )
                );
            }
        } else {
            // The placeholder uses the five-argument constructor, with empty strings and the flags
            // "1" and "0".
            topics.add(
                    new FiveParamModel(
                            "",
                            "",
                            "",
                            "1",
                            "0"
                    )
            );
        }
        return topics;
    }

    /**
     * 发送 Handler 消息
     *
     * @param handler Handler 实例（由 Activity 持有）
     * @param what    消息标识
     */
    public void sendWhat(Handler handler, int what) {
        Message message = new Message();
        message.what = what;
        // The message is handled on the thread the handler is bound to, which need not be the
        // caller's thread.
        handler.sendMessage(message);
    }

    /**
     * 跳转到常见问题
     *
     * @param comFrom 来源标识
     */
    public void openQuestion(String comFrom) {
        Intent intent = new Intent(context, CommonQuestionActivity.class);
        intent.putExtra("comFrom", comFrom);
        // No new-task flag is set, so the context must be able to start activities directly, such
        // as an Activity.
        context.startActivity(intent);
    }

    /**
     * 标记用户消息为已读，并上报阅读状态
     *
     * @param msgId    消息 ID
     * @param readFlag 阅读标记值
     */
    public void markMessageRead(String msgId, int readFlag) {
        // One timestamp serves both the stored read time and the uploaded readTime, so the two
        // always match.
        long time = System.currentTimeMillis();
        DbUtils db = FarmDbManager.getDbUtils();

        USER_MESSAGE userMessage;
        try {
            userMessage = db.findFirst(Selector.from(USER_MESSAGE.class)
                    .where("MSG_ID", "=", msgId)
                    .and("FARM_ID", "=", LoginSession.getFarmId(context))
                    .and("USER_ID", "=", LoginSession.getUserId(context)));
            // The new flag is combined with the stored one through FarmsUtils.addReadMessageFlg
            // instead of replacing it.
            userMessage.setReadFlag(FarmsUtils.addReadMessageFlg(userMessage.getReadFlag(), readFlag));
            userMessage.setReadTime(time);
            db.saveOrUpdate(userMessage);
        } catch (DbException e) {
            // A database error is only printed; the upload below still runs.
            e.printStackTrace();
        }

        String strNowTime = DateUtils.longFromatDate(time, "yyyy-MM-dd HH:mm:ss");

        Map<String, String> map = new HashMap<>();
        map.put("readTime", strNowTime);
        map.put("readFlag", readFlag + "");
        map.put("msgId", msgId);
        CattleEventReporter.uploadKeyValues(map);
    }

    /**
     * 保存信息项
     *
     * @param eventId    事件 ID
     * @param iconRes    图标资源 ID
     * @param sortOrder  排序
     * @param infoName   信息名称
     * @param pageFrom   页面来源
     * @param status     状态值
     */
    public void saveInfoItem(String eventId, int iconRes, int sortOrder,
                             String infoName, String pageFrom, String status) {
        // Uses the msgKey field, fixed at PowerDao.INFO_TABLE, whereas getInfoItems takes its key
        // as an argument.
        PowerDao.saveInfoItem(new InfoItemModel(eventId, iconRes, sortOrder, infoName, pageFrom, status, msgKey, farmId, userId));
    }

    /**
     * 跳转到 H5 页面
     *
     * @param comFrom 来源标识
     */
    public void openH5(String comFrom) {
        Intent intent = new Intent(context, ShowH5Activity.class);
        intent.putExtra("comFrom", comFrom);
        context.startActivity(intent);
    }

    /**
     * 获取信息项列表
     *
     * @param msgKey 信息 Key
     * @return 信息项列表
     */
    public List<InfoItemModel> getInfoItems(String msgKey) {
        // Filters by the given key, but by the farm and user captured at construction.
        return PowerDao.getInfoItemsByGroup(msgKey, farmId, userId);
    }
}
