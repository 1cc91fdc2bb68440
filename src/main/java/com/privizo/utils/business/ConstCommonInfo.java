/*
 * Looks up code constants through the injected ConstService and turns them into captions, code ids
 * or ordered lists. Single lookups return null when the service finds nothing. sortConstByType
 * reorders a type's constants by a fixed code sequence from getConstSortOrder, which holds a
 * sequence only for FarmConstant.CONST_SORT_RECIPE_BARN_TYPE.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.Const;
import com.privizo.innobase.service.ConstService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供获得const信息使用的Util。
 * 
 */
public class ConstCommonInfo {
	private ConstService constSerivce;

	public ConstCommonInfo(ConstService constSerivce) {
		this.constSerivce = constSerivce;
	}

	/**
	 * The map is keyed by the array object, and arrays hash by identity. Only the very
	 * FarmConstant.CONST_SORT_RECIPE_BARN_TYPE instance finds the sequence; an equal copy gets
	 * null.
	 */
	private static String[] getConstSortOrder(String[] constTypeNSort) {
		Map<String[], String[]> sortOrderMap = new HashMap<String[], String[]>();
		sortOrderMap.put(FarmConstant.CONST_SORT_RECIPE_BARN_TYPE,
				new String[] { "05", "16", "06", "07", "08", "09", "04",
						"03", "02", "15", "11", "12", "13", "14" });
		return sortOrderMap.get(constTypeNSort);
	}

	public String getCaptionByCodeTypeNCodeId(String codeType, String codeId) {
		Const comfortable = constSerivce.findConstByTypeNCode(codeType, codeId);
		return (comfortable == null) ? null : comfortable.getCodeCaption();
	}

	public List<String> getCaptionListByCodeType(String codeType) {
		List<Const> comfortables = constSerivce.findConstListByType(codeType);
		if (comfortables != null) {
			List<String> comfortStrs = new ArrayList<String>();
			for (Const comfortable : comfortables) {
				comfortStrs.add(comfortable.getCodeCaption());
			}

			return comfortStrs;
		}

		return null;
	}

	/**
	 * The second argument is matched as a caption, and the found constant's code id is returned,
	 * or null.
	 */
	public String getCodeIdByCodeTypeNCaption(String codeType, String codeId) {
		Const comfortable = constSerivce
				.findConstByTypeNCaption(codeType, codeId);
		return (comfortable == null) ? null : comfortable.getCodeId();
	}

	public List<Const> getRecipeBarnTypeList() {
		return sortConstByType(FarmConstant.CONST_SORT_RECIPE_BARN_TYPE);
	}

	/**
	 * constType[0] names the const type. Lists that are null, shorter than two, or without a known
	 * order are returned untouched. Otherwise the same list object the service returned is cleared
	 * and refilled in sortOrder order, and codes absent from the order are dropped: codes 03, 05,
	 * 99 come back as 05, 03. If two constants share a code id, only the last one is kept.
	 * Removing each used entry from the map stops a code from being added twice.
	 */
	public List<Const> sortConstByType(String[] constType) {
		List<Const> unsortConsts = constSerivce.findConstListByType(constType[0]);
		if (unsortConsts == null || unsortConsts.size() < 2) {
			return unsortConsts;
		}
		String[] sortOrder = getConstSortOrder(constType);
		if (sortOrder == null || sortOrder.length == 0) {
			return unsortConsts;
		}
		Map<String, Const> constMap = new HashMap<String, Const>();
		for (Const c : unsortConsts) {
			constMap.put(c.getCodeId(), c);
		}
		unsortConsts.clear();
		for (String s : sortOrder) {
			if (constMap.containsKey(s)) {
				unsortConsts.add(constMap.get(s));
				constMap.remove(s);
			}
		}
		return unsortConsts;
	}
}
