package com.dradevo.event.ops;

import com.dradevo.model.CalveModel;
import com.dradevo.model.EventModel;
import com.privizo.utils.base.DradeVoException;
import com.lidroid.xutils.exception.DbException;

/**
 * 应用在删除事件时的一些策略的接口
 *
 */
public interface EventDeleter {

    /**
     * 应用事件删除
     *
     * @param eventModel 事件model
     * @param cattleId   个体识别号
     * @param time       时间
     * @throws DbException        DB异常
     * @throws DradeVoException  全局异常
     */
    public void applyEventDeletion(EventModel eventModel, String cattleId, long time)
            throws DradeVoException, DbException;

    /**
     * 删除事件并恢复犊牛状态
     *
     * @param calveModel 产犊model
     * @param eventId    事件id
     * @param delReason  删除原因
     * @param reduceFlag 减群标志
     * @return true成功 false 失败
     */
    public boolean revertCalve(CalveModel calveModel, String eventId, String delReason, String reduceFlag);


    /**
     * 纠正耳标号
     *
     * @param cattleId   个体识别号
     * @param eventId    事件Id
     * @param cattleNo   修改的耳标号
     * @param time       修改耳标号时间
     * @return true成功 false 失败
     */
    public boolean correctCattleNo(String cattleId, String eventId, String cattleNo, long time);


    /**
     * 删除事件（减群）
     *
     * @param cattleId  个体识别号
     * @param eventId   事件Id
     * @param delReason 删除原因
     * @param reduceFlag    减群标志
     * @return true成功 false 失败
     */
    public boolean deleteEvent(String cattleId, String eventId, String delReason, String reduceFlag);
}
