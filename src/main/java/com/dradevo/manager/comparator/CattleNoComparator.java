/*
 * Orders CattleModel items by cattle number in ascending natural order; any other argument type
 * throws ClassCastException.
 */
package com.dradevo.manager.comparator;

import com.dradevo.model.CattleModel;

import java.util.Comparator;

public class CattleNoComparator implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		CattleModel dg =(CattleModel)lhs;
		CattleModel dg2 =(CattleModel)rhs;
		return dg.getCattleNo().compareTo(dg2.getCattleNo());
	}

}
