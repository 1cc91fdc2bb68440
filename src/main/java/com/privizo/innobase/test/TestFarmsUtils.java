/*
 * Manual check that calls FarmsUtils.sortBarnTypeByEvent on an empty barn-type list with code
 * "006" and prints the list.
 */
package com.privizo.innobase.test;

import com.privizo.innobase.model.Const;
import com.privizo.utils.business.FarmsUtils;

import java.util.ArrayList;

public class TestFarmsUtils {
	
	public static void main(String[] args) {
		ArrayList<Const> barnTypes = new ArrayList<Const>();
		FarmsUtils.sortBarnTypeByEvent(barnTypes, "006");
		System.out.println(barnTypes);
	}

}
