/*
 * Contract for barn maintenance. The check methods report whether input may be saved, and the add,
 * update and delete operations each return true on success.
 */
package com.dradevo.barn;

import java.util.Map;

public interface BarnService {
	public boolean checkBarnInfoForUpdate(String barnName, String barnType,
			String barnId);

	public boolean updateBarn(String cattleCeiling, String barnName,
			String barnId, String barnType, Map<String, String> barnAddInfo);

	public boolean checkBarnInfo(String barnName, String barnType,
			String barnId);

	public boolean addBarn(String cattleCeiling, String barnId,
			String barnName, String barnType, Map<String, String> barnAddInfo);

	public boolean canDeleteBarn(String barnId);

	public boolean deleteBarn(String barnId);
}
