/*
 * Binds one item_allmilk_record row to a MilkSumRecordBeen. It shows the record's milkDate,
 * recordTime, cattleCount and milkProd strings and picks the check drawable from its isClicked
 * flag. Each of those five values is an observable kept in its own slot, 0 to 4. executeBindings
 * re-registers a slot whenever the record or that field is dirty, so a later change to the field
 * sets one bit and updates only the matching view. A click on ivCheck goes through a listener made
 * in the constructor to _internalCallbackOnClick, which reads adapter, record and position at
 * click time and calls the adapter's toggleSelect.
 */
package com.dradevo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.MVVM.been.MilkSumRecordBeen;
import com.dradevo.MVVM.helper.ImageHelper;
import com.dradevo.R;
import com.dradevo.adapter.MilkRecordAdapter;

public class ItemAllmilkRecordBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

  private static final IncludedLayouts sIncludes;
  /**
   * Views found by id only: line1 at index 6 and viewbottom at index 7.
   */
  private static final SparseIntArray sViewsWithIds;
  public final ImageView ivCheck;
  public final LinearLayout firstLine;
  private final RelativeLayout rootLayout;
  private final TextView tvCattleCount;
  private final TextView tvMilkProd;
  public final TextView tvRecordTime;
  public final TextView tvMilkDate;
  public final View viewBottom;
  /**
   * Built once in the constructor with callback id 1, and attached to ivCheck when the
   * full-refresh bit is processed.
   */
  private android.view.View.OnClickListener clickListener;
  /**
   * Bit meanings: 0x1 milkDate, 0x2 milkProd, 0x4 isClicked, 0x8 recordTime, 0x10 cattleCount,
   * 0x20 record replaced, 0x40 position, 0x80 adapter and 0x100 full refresh. The constructor's
   * invalidateAll replaces the initial all-ones value with 0x100.
   */
  private long mDirtyFlags = -1;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.line1, 6);
    sViewsWithIds.put(R.id.viewbottom, 7);
  }
  public ItemAllmilkRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // Five observed slots, one for each ObservableField or ObservableBoolean read from the record.
    super(bindingComponent, root, 5);
    // Eight slots: tagged views at indexes 0 to 5 and the two id-only views at 6 and 7.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.ivCheck = (ImageView) bindings[5];
    this.ivCheck.setTag(null);
    this.firstLine = (LinearLayout) bindings[6];
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.tvCattleCount = (TextView) bindings[3];
    this.tvCattleCount.setTag(null);
    this.tvMilkProd = (TextView) bindings[4];
    this.tvMilkProd.setTag(null);
    this.tvRecordTime = (TextView) bindings[2];
    this.tvRecordTime.setTag(null);
    this.tvMilkDate = (TextView) bindings[1];
    this.tvMilkDate.setTag(null);
    this.viewBottom = (View) bindings[7];
    setRootTag(root);
    // Routes ivCheck clicks to _internalCallbackOnClick with source id 1.
    this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  public static ItemAllmilkRecordBinding inflate(LayoutInflater inflater) {
    return inflate(
        inflater,
        DataBindingUtil.getDefaultComponent());
  }

  public static ItemAllmilkRecordBinding inflate(LayoutInflater inflater,
      android.databinding.DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.item_allmilk_record, null, false), bindingComponent);
  }

  public static ItemAllmilkRecordBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(
        inflater,
        root,
        attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }

  public static ItemAllmilkRecordBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (ItemAllmilkRecordBinding) DataBindingUtil.inflate(inflater, R.layout.item_allmilk_record, root, attachToRoot, bindingComponent);
  }

  public static ItemAllmilkRecordBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemAllmilkRecordBinding bind(View view,
      android.databinding.DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag. Any other tag, including null, throws
    // RuntimeException.
    if (!"layout/item_allmilk_record_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemAllmilkRecordBinding(bindingComponent, view);
  }

  /**
   * Slot 0 callbacks come from the record's milkDate field. Only fieldId 0 (the value changed)
   * sets a bit.
   */
  private boolean onChangeRecordMilkDate(android.databinding.ObservableField<String> RecordMilkDate, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 1 callbacks come from milkProd and set 0x2.
   */
  private boolean onChangeRecordMilkProd(android.databinding.ObservableField<String> RecordMilkProd, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 2 callbacks come from isClicked and set 0x4, which re-selects the check drawable.
   */
  private boolean onChangeRecordIsClicked(ObservableBoolean RecordIsClicked, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 3 callbacks come from recordTime and set 0x8.
   */
  private boolean onChangeRecordRecordTime(android.databinding.ObservableField<String> RecordRecordTime, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Slot 4 callbacks come from cattleCount and set 0x10.
   */
  private boolean onChangeRecordCattleCount(android.databinding.ObservableField<String> RecordCattleCount, int fieldId) {
    switch (fieldId) {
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
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Id 26 sets the record, 29 the position and 2 the adapter. For 29, the (int) cast unboxes an
    // Integer, so null throws NullPointerException and a non-Integer throws ClassCastException.
    switch (variableId) {
      case 26:
        setRecord((MilkSumRecordBeen) variable);
        break;
      case 29:
        setPosition((int) variable);
        break;
      case 2:
        setAdapter((MilkRecordAdapter) variable);
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  /**
   * The record itself is not observed. Its five fields are registered in executeBindings once 0x20
   * has been processed.
   */
  public void setRecord(MilkSumRecordBeen Record) {
    this.mRecord = Record;
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  public MilkSumRecordBeen getRecord() {
    return mRecord;
  }

  /**
   * No mask in executeBindings tests 0x40, so a new position changes no view. It is only read when
   * ivCheck is clicked.
   */
  public void setPosition(int Position) {
    this.mPosition = Position;
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    notifyPropertyChanged(29);
    super.requestRebind();
  }

  public int getPosition() {
    return mPosition;
  }

  /**
   * Like position, 0x80 updates no view; the adapter is only read inside the click callback.
   */
  public void setAdapter(MilkRecordAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  public MilkRecordAdapter getAdapter() {
    return mAdapter;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeRecordMilkDate((android.databinding.ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeRecordMilkProd((android.databinding.ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeRecordIsClicked((ObservableBoolean) object, fieldId);
      case 3 :
        return onChangeRecordRecordTime((android.databinding.ObservableField<String>) object, fieldId);
      case 4 :
        return onChangeRecordCattleCount((android.databinding.ObservableField<String>) object, fieldId);
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the bits in one locked step, so changes that arrive during the pass set
    // bits for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.databinding.ObservableField<String> recordMilkDate = null;
    android.databinding.ObservableField<String> recordMilkProd = null;
    MilkRecordAdapter adapter = mAdapter;
    android.databinding.ObservableField<String> recordRecordTime = null;
    ObservableBoolean recordIsClicked = null;
    String recordMilkDateJavaLangStringGet = null;
    String recordMilkProdJavaLangStringGet = null;
    int recordIsClickedAndroidDrawableCbPressTaskRecordIsClickedAndroidDrawableCbNopressTask = 0;
    MilkSumRecordBeen record = mRecord;
    String recordRecordTimeJavaLangStringGet = null;
    android.databinding.ObservableField<String> recordCattleCount = null;
    String recordCattleCountJavaLangStringGet = null;

    // 0x13f covers the five field bits, the record bit and full refresh, but not position or
    // adapter.
    if ((dirtyFlags & 0x13fL) != 0) {


        // 0x121 is the milkDate bit, the record bit and full refresh. For example, replacing the
        // record sets 0x20, which matches this mask and all four like it, so every field is
        // re-read.
        if ((dirtyFlags & 0x121L) != 0) {

                // read record.milkDate
                recordMilkDate = (record != null) ? record.milkDate : null;

                // Points slot 0 at the current record's milkDate, dropping the observer on the
                // previous one. A null record passes null, leaving the slot unobserved.
                updateRegistration(0, recordMilkDate);



                // read record.milkDate.get()
                recordMilkDateJavaLangStringGet = (recordMilkDate != null) ? recordMilkDate.get() : null;
        }
        if ((dirtyFlags & 0x122L) != 0) {

                // read record.milkProd
                recordMilkProd = (record != null) ? record.milkProd : null;

                // Same re-registration for milkProd in slot 1.
                updateRegistration(1, recordMilkProd);



                // read record.milkProd.get()
                recordMilkProdJavaLangStringGet = (recordMilkProd != null) ? recordMilkProd.get() : null;
        }
        // Example: isClicked turning true makes slot 2 set 0x4. That matches 0x124, so get()
        // returns true, cb_press_task is chosen and ivCheck is reloaded. A null record or field
        // reads false and gives cb_nopress_task.
        if ((dirtyFlags & 0x124L) != 0) {

                // read record.isClicked
                recordIsClicked = (record != null) ? record.isClicked : null;

                // Same re-registration for isClicked in slot 2.
                updateRegistration(2, recordIsClicked);


                boolean recordIsClickedAndroidDatabindingObservablefieldsObservableBooleanGet = false;
                // read record.isClicked.get()
                recordIsClickedAndroidDatabindingObservablefieldsObservableBooleanGet = (recordIsClicked != null) ? recordIsClicked.get() : false;

            if((dirtyFlags & 0x124L) != 0) {
                if(recordIsClickedAndroidDatabindingObservablefieldsObservableBooleanGet) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                // read record.isClicked.get() ? @drawable/cb_press_task : @drawable/cb_nopress_task
                recordIsClickedAndroidDrawableCbPressTaskRecordIsClickedAndroidDrawableCbNopressTask = recordIsClickedAndroidDatabindingObservablefieldsObservableBooleanGet ? R.drawable.cb_press_task : R.drawable.cb_nopress_task;
        }
        if ((dirtyFlags & 0x128L) != 0) {

                // read record.recordTime
                recordRecordTime = (record != null) ? record.recordTime : null;

                // Same re-registration for recordTime in slot 3.
                updateRegistration(3, recordRecordTime);



                // read record.recordTime.get()
                recordRecordTimeJavaLangStringGet = (recordRecordTime != null) ? recordRecordTime.get() : null;
        }
        if ((dirtyFlags & 0x130L) != 0) {

                // read record.cattleCount
                recordCattleCount = (record != null) ? record.cattleCount : null;

                // Same re-registration for cattleCount in slot 4.
                updateRegistration(4, recordCattleCount);



                // read record.cattleCount.get()
                recordCattleCountJavaLangStringGet = (recordCattleCount != null) ? recordCattleCount.get() : null;
        }
    }
    // Only full refresh carries 0x100, so the listener is attached in the first pass and again
    // after each invalidateAll, not on data changes.
    if ((dirtyFlags & 0x100L) != 0) {

        this.ivCheck.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x124L) != 0) {

        // Hands the chosen drawable resource id to ImageHelper.loadMipmapResource for ivCheck.
        ImageHelper.loadMipmapResource(this.ivCheck, recordIsClickedAndroidDrawableCbPressTaskRecordIsClickedAndroidDrawableCbNopressTask);
    }
    if ((dirtyFlags & 0x130L) != 0) {

        // Text values stay null when the record or its field is null.
        TextViewBindingAdapter.setText(this.tvCattleCount, recordCattleCountJavaLangStringGet);
    }
    if ((dirtyFlags & 0x122L) != 0) {

        TextViewBindingAdapter.setText(this.tvMilkProd, recordMilkProdJavaLangStringGet);
    }
    if ((dirtyFlags & 0x128L) != 0) {

        TextViewBindingAdapter.setText(this.tvRecordTime, recordRecordTimeJavaLangStringGet);
    }
    if ((dirtyFlags & 0x121L) != 0) {

        TextViewBindingAdapter.setText(this.tvMilkDate, recordMilkDateJavaLangStringGet);
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns 0x100, which every view mask in executeBindings includes, so all views and the
        // click listener are reapplied.
        mDirtyFlags = 0x100L;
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
  public final void _internalCallbackOnClick(int sourceId, android.view.View mView2) {
    // adapter
    MilkRecordAdapter adapter = mAdapter;
    // record
    MilkSumRecordBeen record = mRecord;
    // adapter != null
    boolean adapterJavaLangObjectNull = false;
    // position
    int position = mPosition;



    adapterJavaLangObjectNull = (adapter) != (null);
    // With no adapter the click does nothing. Otherwise the record, which may be null, and the
    // position are passed through unchanged.
    if (adapterJavaLangObjectNull) {



        adapter.toggleSelect(record, position);
    }
  }
    /**
     * Set through setRecord, setPosition and setAdapter. They are read by executeBindings (record
     * and adapter) and by the click callback (all three).
     */
    private MilkSumRecordBeen mRecord;
    private int mPosition;
    private MilkRecordAdapter mAdapter;
}
