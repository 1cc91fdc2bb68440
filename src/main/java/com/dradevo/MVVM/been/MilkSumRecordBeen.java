/*
 * Observable form of one milk total record, for the bound list. The text fields are null until
 * filled. isClicked starts false, so every record begins unchecked.
 */
package com.dradevo.MVVM.been;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

/**
 * One milk total record row (MilkSumRecordItem) as bound fields, with its checked state.
 */
public class MilkSumRecordBeen {
    public final ObservableField<String> recordId = new ObservableField<>();
    public final ObservableField<String> milkDate = new ObservableField<>();
    public final ObservableField<String> cattleCount = new ObservableField<>();
    public final ObservableField<String> milkProd = new ObservableField<>();
    public final ObservableField<String> recordTime = new ObservableField<>();
    public final ObservableBoolean isClicked = new ObservableBoolean();
}
