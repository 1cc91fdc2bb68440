/*
 * Orders FodderModel items by their sort letter, placing every item whose letter is "#" after all
 * other items and ordering the rest by plain string comparison of the letters.
 */
package com.dradevo.widget.fodder;

import com.dradevo.model.FodderModel;

import java.util.Comparator;

/**
 * <p>
 * <p>列表按首字母排序类</p>
 */

public class FodderLetterComparator implements Comparator {
    @Override
    public int compare(Object obj, Object obj1) {
        return compareByLetter((FodderModel)obj,(FodderModel)obj1);
    }

    /**
     * Both raw arguments are cast to FodderModel, so any other element type throws
     * ClassCastException. Two "#" items fall to compareTo, which returns 0.
     */
    public int compareByLetter(FodderModel fodderModel, FodderModel wantToCompare) {
        if (fodderModel.getSortLetters().equals("#") && !wantToCompare.getSortLetters().equals("#")) {
            return 1;
        } else if (!fodderModel.getSortLetters().equals("#") && wantToCompare.getSortLetters().equals("#")) {
            return -1;
        } else {
            return Integer.valueOf(fodderModel.getSortLetters().compareTo(wantToCompare.getSortLetters())).intValue();
        }
    }
    
}
