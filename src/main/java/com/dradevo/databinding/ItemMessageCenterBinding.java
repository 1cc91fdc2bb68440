/*
 * Binds a MessageCenterBeen to a message row made of a creation-time text, a title, a content
 * text, a banner image and a URL text whose visibility alone is driven here. Five
 * ObservableField<String> objects on the bean are registered as observable local fields 0 to 4
 * during executeBindings. A set() on any of them goes through onFieldChange to its mark method,
 * sets one bit in mDirtyFlags and schedules a pass. The content text, URL text and banner image
 * are hidden with View.GONE when their string is null or empty, and shown otherwise.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.MessageCenterBeen;
import com.dradevo.adapter.MessageCenterAdapter;

/**
 * Dirty bits: 0x1 createTime, 0x2 msgContent, 0x4 msgUrl, 0x8 msgTitle, 0x10 bannerImgUrl, 0x20
 * new bean, 0x80 full invalidation. Each view's mask is its own bit plus 0xa0, which is 0x80 |
 * 0x20.
 */
public class ItemMessageCenterBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView bannerImage;
    private final LinearLayout rootLayout;
    public final TextView createTimeText;
    public final TextView msgContentText;
    public final TextView msgTitleText;
    public final TextView msgUrlText;
    // variables
    private MessageCenterBeen messageCenterBeen;

    public ItemMessageCenterBinding(DataBindingComponent bindingComponent, View root) {
        // Five observable local fields, in this order: createTime, msgContent, msgUrl, msgTitle,
        // bannerImgUrl.
        super(bindingComponent, root, 5);
        // Six slots: 0 root, 1 time, 2 title, 3 banner, 4 content, 5 URL.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bannerImage = (ImageView) bindings[3];
        this.bannerImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.createTimeText = (TextView) bindings[1];
        this.createTimeText.setTag(null);
        this.msgContentText = (TextView) bindings[4];
        this.msgContentText.setTag(null);
        this.msgTitleText = (TextView) bindings[2];
        this.msgTitleText.setTag(null);
        this.msgUrlText = (TextView) bindings[5];
        this.msgUrlText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public MessageCenterBeen getMessageCenterBeen() {
        return messageCenterBeen;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask, so a full invalidation rebinds all views.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // 24 is the variable id for messageCenterBeen; unknown ids return false.
            case 24 :
                setMessageCenterBeen((MessageCenterBeen) variable);
                break;
            case 1 :
                break;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setMessageCenterBeen(MessageCenterBeen messageCenterBeen) {
        this.messageCenterBeen = messageCenterBeen;
        synchronized(this) {
            // 0x20 falls in every mask, so a new bean re-reads and re-registers all five fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    public static ItemMessageCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMessageCenterBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ItemMessageCenterBinding)DataBindingUtil.inflate(inflater, com.dradevo.R.layout.item_message_center, root, attachToRoot, bindingComponent);
    }
    public static ItemMessageCenterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMessageCenterBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.dradevo.R.layout.item_message_center, null, false), bindingComponent);
    }
    public static ItemMessageCenterBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMessageCenterBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_message_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMessageCenterBinding(bindingComponent, view);
    }
    /**
     * Each mark method handles field id 0, meaning a value change, and sets its own single bit;
     * createTime's 0x1 reaches only the time text (mask 0xa1).
     */
    private boolean markCreateTimeDirty(android.databinding.ObservableField<java.lang.String> createTime,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }

        }
        return false;
    }
    private boolean markMsgContentDirty(android.databinding.ObservableField<java.lang.String> msgContent,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }

        }
        return false;
    }
    private boolean markMsgUrlDirty(android.databinding.ObservableField<java.lang.String> msgUrl,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }

        }
        return false;
    }
    private boolean markMsgTitleDirty(android.databinding.ObservableField<java.lang.String> msgTitle,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }

        }
        return false;
    }
    private boolean markBannerUrlDirty(android.databinding.ObservableField<java.lang.String> bannerUrl,int fieldId) {
        switch(fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }

        }
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateRegistration order in executeBindings.
        switch (localFieldId) {
            case 0 :
                return markCreateTimeDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return markMsgContentDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return markMsgUrlDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return markMsgTitleDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return markBannerUrlDirty((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes arriving mid-pass schedule another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String createTimeGet = null;
        java.lang.String bannerImgUrlGet = null;
        com.dradevo.MVVM.been.MessageCenterBeen messageCenterBeen = this.messageCenterBeen;
        java.lang.String msgContentGet = null;
        java.lang.String msgTitleGet = null;
        int bannerImageVisibility = 0;
        int msgContentVisibility = 0;
        int msgUrlVisibility = 0;
        android.databinding.ObservableField<java.lang.String> createTime = null;
        android.databinding.ObservableField<java.lang.String> msgContent = null;
        boolean bannerImgUrlEmpty = false;
        android.databinding.ObservableField<java.lang.String> msgUrl = null;
        android.databinding.ObservableField<java.lang.String> msgTitle = null;
        android.databinding.ObservableField<java.lang.String> bannerImgUrl = null;
        boolean msgContentEmpty = false;

        // 0xbf covers every bit the masks below test.
        if ((dirtyFlags & 0xbfL) != 0) {


                if ((dirtyFlags & 0xa1L) != 0) {
                    // read messageCenterBeen.createTime
                    if (messageCenterBeen != null) {
                        createTime = messageCenterBeen.createTime;
                    }
                    // Registered even when null, which replaces the previous bean's field under
                    // local id 0.
                    updateRegistration(0, createTime);


                    // read messageCenterBeen.createTime.get()
                    if (createTime != null) {
                        createTimeGet = createTime.get();
                    }
                }
                if ((dirtyFlags & 0xa2L) != 0) {
                    // read messageCenterBeen.msgContent
                    if (messageCenterBeen != null) {
                        msgContent = messageCenterBeen.msgContent;
                    }
                    updateRegistration(1, msgContent);


                    // read messageCenterBeen.msgContent.get()
                    if (msgContent != null) {
                        msgContentGet = msgContent.get();
                    }


                    // read TextUtils.isEmpty(messageCenterBeen.msgContent.get())
                    msgContentEmpty = android.text.TextUtils.isEmpty(msgContentGet);
                    // TextUtils.isEmpty is true for null as well as "", so a null bean, a null
                    // field, a null value or an empty string all count as empty.
                    if((dirtyFlags & 0xa2L) != 0) {
                        if(msgContentEmpty) {
                                dirtyFlags |= 0x800L;
                        } else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                    // Example: msgContent.set("") sets 0x2 through markMsgContentDirty. 0x2 & 0xa2
                    // is nonzero and isEmpty("") is true, so the content text receives "" and
                    // View.GONE.
                    if((dirtyFlags & 0xa2L) != 0) {

                            // read TextUtils.isEmpty(messageCenterBeen.msgContent.get()) ? View.GONE : View.VISIBLE
                            msgContentVisibility = (msgContentEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                    }
                }
                if ((dirtyFlags & 0xa4L) != 0) {
                    // read messageCenterBeen.msgUrl
                    if (messageCenterBeen != null) {
                        msgUrl = messageCenterBeen.msgUrl;
                    }
                    // Registered under local id 2, so URL changes arrive at markMsgUrlDirty.
                    updateRegistration(2, msgUrl);


                    // read messageCenterBeen.msgUrl.get()
                    java.lang.String msgUrlGet = null;
                    if (msgUrl != null) {
                        msgUrlGet = msgUrl.get();
                    }


                    // read TextUtils.isEmpty(messageCenterBeen.msgUrl.get())
                    boolean msgUrlEmpty = android.text.TextUtils.isEmpty(msgUrlGet);
                    if((dirtyFlags & 0xa4L) != 0) {
                        if(msgUrlEmpty) {
                                dirtyFlags |= 0x200L;
                        } else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // The URL value is used only to decide visibility: GONE when empty, VISIBLE
                    // otherwise.
                    if((dirtyFlags & 0xa4L) != 0) {

                            // read TextUtils.isEmpty(messageCenterBeen.msgUrl.get()) ? View.GONE : View.VISIBLE
                            msgUrlVisibility = (msgUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                    }
                }
                if ((dirtyFlags & 0xa8L) != 0) {
                    // read messageCenterBeen.msgTitle
                    if (messageCenterBeen != null) {
                        msgTitle = messageCenterBeen.msgTitle;
                    }
                    // The title has no visibility rule; a null value simply yields null text.
                    updateRegistration(3, msgTitle);


                    // read messageCenterBeen.msgTitle.get()
                    if (msgTitle != null) {
                        msgTitleGet = msgTitle.get();
                    }
                }
                if ((dirtyFlags & 0xb0L) != 0) {
                    // read messageCenterBeen.bannerImgUrl
                    if (messageCenterBeen != null) {
                        bannerImgUrl = messageCenterBeen.bannerImgUrl;
                    }
                    // Registered under local id 4, so banner URL changes arrive at
                    // markBannerUrlDirty.
                    updateRegistration(4, bannerImgUrl);


                    // read messageCenterBeen.bannerImgUrl.get()
                    if (bannerImgUrl != null) {
                        bannerImgUrlGet = bannerImgUrl.get();
                    }


                    // read TextUtils.isEmpty(messageCenterBeen.bannerImgUrl.get())
                    bannerImgUrlEmpty = android.text.TextUtils.isEmpty(bannerImgUrlGet);
                    // As with the content, a null or empty banner URL leads to View.GONE for the
                    // image.
                    if((dirtyFlags & 0xb0L) != 0) {
                        if(bannerImgUrlEmpty) {
                                dirtyFlags |= 0x2000L;
                        } else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    if((dirtyFlags & 0xb0L) != 0) {

                            // read TextUtils.isEmpty(messageCenterBeen.bannerImgUrl.get()) ? View.GONE : View.VISIBLE
                            bannerImageVisibility = (bannerImgUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                    }
                }
        }
        if ((dirtyFlags & 0xb0L) != 0) {

            // The URL goes to ImageHelper.loadImage2 even when it is null or empty; the visibility
            // set right after hides the image in that case.
            com.dradevo.MVVM.helper.ImageHelper.loadImage2(this.bannerImage, bannerImgUrlGet);

                this.bannerImage.setVisibility(bannerImageVisibility);
        }
        if ((dirtyFlags & 0xa1L) != 0) {

            // Mask 0xa1: the time text changes only on a createTime change, a new bean or a full
            // invalidation.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.createTimeText, createTimeGet);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.msgContentText, msgContentGet);

                // Text is written before visibility, so an empty content both clears the text and
                // hides the view in the same pass.
                this.msgContentText.setVisibility(msgContentVisibility);
        }
        if ((dirtyFlags & 0xa8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.msgTitleText, msgTitleGet);
        }
        if ((dirtyFlags & 0xa4L) != 0) {

            // Only visibility depends on msgUrl; the URL text view's text is not set from the bean
            // here.
            this.msgUrlText.setVisibility(msgUrlVisibility);
        }
    }

    public MessageCenterAdapter getAdapterListener() {
        return null;
    }

    public void setAdapterListener(MessageCenterAdapter adapterListener) {
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
