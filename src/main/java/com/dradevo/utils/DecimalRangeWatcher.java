/*
 * Keeps an EditText's text to a number between minValue and maxValue with a capped fraction, and
 * mirrors the text into valueMap under key. The constructor replaces the field's filters with one
 * that vets each edit before it lands, and afterTextChanged then trims what was committed. The
 * caller must still register the watcher with addTextChangedListener. Each delete in
 * afterTextChanged re-enters it, so trimming repeats until the text passes, and the last pass
 * stores the final text.
 */
package com.dradevo.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Map;

public class DecimalRangeWatcher implements TextWatcher {

    EditText editText;
    double maxValue;
    Map<String, String> valueMap;
    String key;
    double minValue;
    int decimalLimit;
    private boolean dotFilterDisabled = false;

    public DecimalRangeWatcher(EditText editText, double minValue, double maxValue, int decimalLimit,
            Map<String, String> valueMap, String key) {
        this.editText = editText;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.decimalLimit = decimalLimit;
        this.valueMap = valueMap;
        this.key = key;
        installFilter();
    }


    void installFilter() {
        InputFilter[] filter = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A dot typed into an empty field becomes "0.", unless setDotFilterDisabled(true)
                // has turned this off; the flag is read on every edit, so a change takes effect at
                // once.
                if (source.equals(".") && dest.toString().length() == 0 && !dotFilterDisabled) {
                    return "0.";
                }
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    // length counts the dot plus the fraction digits, so decimalLimit 3 allows
                    // two. With "1.23" shown, ".23" has length 3 and every further insertion is
                    // rejected, wherever it is placed.
                    int length = dest.toString().substring(index).length();
                    if (length == decimalLimit) {
                        return "";
                    }
                }
                return null;
            }
        }};
        editText.setFilters(filter);
    }

    public void setDotFilterDisabled(boolean value) {
        dotFilterDisabled = value;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (valueMap != null) {
            valueMap.put(key, s.toString());
        }
        String snew = s.toString();
        // Drops a leading zero from an integer. With maxValue 5, "03" becomes "3", while "07"
        // loses the 7 because 7 exceeds maxValue, leaving "0".
        if (snew.length() >= 2 && snew.substring(0, 1).equals("0") && !snew.contains(".")) {
            if (Integer.parseInt(snew.substring(1, 2)) > maxValue) {
                s.delete(1, 2);
            } else {
                s.delete(0, 1);
            }
            snew = s.toString();
        }
        if (snew.length() > 0) {
            if (!snew.contains(".")) {
                // An out-of-range integer loses its last character. With maxValue 100, "1000"
                // becomes "100". A value below minValue loses its last character only when no
                // further digit can bring it into range.
                if (maxValue < Integer.parseInt(s.toString())) {
                    s.delete(s.length() - 1, s.length());
                } else if (minValue > Integer.parseInt(s.toString())
                        && Integer.parseInt(s.toString()) * 10.0 > maxValue) {
                    s.delete(s.length() - 1, s.length());
                }
            } else {
                if (!snew.substring(0, 1).equals(".")) {
                    // With a dot, an integer part at or above maxValue, or positive and below
                    // minValue, loses the last character. With maxValue 10, "10.5" becomes "10.",
                    // and the re-entered pass then removes the dot.
                    if (maxValue <= Integer.parseInt(s.toString().substring(0, s.toString().indexOf(".")))
                            || (minValue > Integer.parseInt(s.toString().substring(0, s.toString().indexOf(".")))
                                    && Integer.parseInt(s.toString().substring(0, s.toString().indexOf("."))) > 0)) {
                        s.delete(s.length() - 1, s.length());
                    }

                } else {
                    // A leading dot is removed, so ".5" becomes "5".
                    s.delete(0, 1);
                }
            }
        }

    }
}
