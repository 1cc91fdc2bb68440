/*
 * Maps flat list positions to named sections, given parallel arrays of section titles and item
 * counts. The constructor computes once each section's start position and the total count, and
 * lookups in both directions then read these arrays.
 */
package com.dradevo.external.pinnedlistview;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class MySectionIndexer implements SectionIndexer {
	private int[] itemCounts;
	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;
	
	public MySectionIndexer(String[] sections, int[] counts) {
		if (sections == null || counts == null) {
			throw new NullPointerException();
		}
	
		if (sections.length != counts.length) {
			throw new IllegalArgumentException(
					"The sections and counts arrays must have the same length");
		}
		
		// Both arrays are kept by reference and the titles are trimmed in place, so the caller's
		// sections array is rewritten.
		itemCounts = counts;
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		
		for (int i = 0; i < counts.length; i++) {
			if (mSections[i] == null) {
				mSections[i] = "";
			} else {
				mSections[i] = mSections[i].trim();
			}
			mPositions[i] = position;
			position += counts[i];
		}
		
		mCount = position;
	}

	/**
	 * Sums the counts up to and including the given section, which gives the position just past
	 * its end: counts {3,2,4} with section 1 give 5.
	 */
	public int gePositionBySection(int section) {
		int position = 0;
		for(int i = 0;i < section + 1;i++){
			position += itemCounts[i];
		}
		
		return position;
	}
	
	public int getCountByPosition(int position) {
		return itemCounts[position];
	}
	
	public int getCountByType(String type){
		int count = 0;
		for(int i = 0;i < mSections.length;i++){
			// The last matching title wins; if no title matches, index 0 is used.
			if (mSections[i].equals(type)) {
				count = i;
			}
		}
		
		return itemCounts[count];
	}
	
	@Override
	public int getPositionForSection(int section) {
		return section < 0 || section >= mSections.length ? -1 : mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}

		int index = Arrays.binarySearch(mPositions, position);

		// binarySearch misses for a position inside a section and returns -(insertion point)-1:
		// with starts {0,3,5}, position 4 gives -3, and -(-3)-2 is section 1.
		return index >= 0 ? index : -index - 2;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}
}
