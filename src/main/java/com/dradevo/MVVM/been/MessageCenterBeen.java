/*
 * Message model in which every field is an ObservableField. Each field can be set after creation,
 * and the views bound to it follow. readFlag is boxed and, like every other field, stays null
 * until it is set.
 */
package com.dradevo.MVVM.been;

import android.databinding.ObservableField;

/**
 * One message (USER_MESSAGE) of the message center as bound fields.
 */
public class MessageCenterBeen {
    public final ObservableField<String> msgId = new ObservableField<>();
    public final ObservableField<String> msgTitle = new ObservableField<>();
    public final ObservableField<String> msgContent = new ObservableField<>();
    public final ObservableField<String> msgUrl = new ObservableField<>();
    public final ObservableField<String> bannerImgUrl = new ObservableField<>();
    public final ObservableField<String> createTime = new ObservableField<>();
    public final ObservableField<String> farmId = new ObservableField<>();
    public final ObservableField<String> userId = new ObservableField<>();
    public final ObservableField<Integer> readFlag = new ObservableField<>();
}
