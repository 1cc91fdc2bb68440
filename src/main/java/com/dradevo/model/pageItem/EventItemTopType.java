package com.dradevo.model.pageItem;

/**
 * Sets which top panels setTopType shows, and whether putItemToList builds one map per listed
 * cattle or one shared map.
 */
public enum EventItemTopType {

    TYPE_NORMAL, //不显示事件顶部
    TYPE_SINGLE, //单头事件
    TYPE_SINGLE_NEW,//单头事件显示新的牛
    TYPE_SINGLE_NO_ADD,//单头事件顶部牛一直存在
    TYPE_MULTY, //批量一头一头的选牛(顶部初始化数据)
    TYPE_BATCH_PROCESS, //批量事件,一开始是添加牛的状态


    TYPE_DISEASE_SINGLE,
    TYPE_DISEASE_BATCH_PROCESS,
    TYPE_DISEASE_CATTLE_FILE,//在牛编辑页面的验证新增疾病
    TYPE_AUXOMETRY //称重
;
}
