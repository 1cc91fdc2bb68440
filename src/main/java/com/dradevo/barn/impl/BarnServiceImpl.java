/*
 * Validates and persists barns and their extra key/value info through the xUtils DbUtils handle
 * taken from FarmDbManager at construction. Each check method runs its rules in a fixed order. For
 * the first rule that fails, it shows a dialog with that rule's message and returns false. The
 * check methods only validate and write nothing. Deletion is soft: the row stays, with DEL_FLG set
 * to "1", and the existence check only counts rows whose flag is "0". Add and update write the
 * barn row and its info rows between FarmDbManager's begin and end transaction calls.
 */
package com.dradevo.barn.impl;

import android.content.Context;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.BarnAddInfoModel;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.barn.BarnService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;
import java.util.Map;

public class BarnServiceImpl implements BarnService {
	/**
	 * Used for string resources, login session lookups and showing dialogs.
	 */
	Context context;
	DbUtils dbUtils;

	public BarnServiceImpl(Context context) {
		super();
		this.context = context;
		dbUtils = FarmDbManager.getDbUtils();
	}

	/**
	 * Returns false only for null or the empty string, so whitespace-only text passes.
	 */
	private boolean isNotEmpty(String s) {
		if (s == null || s.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Runs the query held in the getBarnbyBarnName string resource, with barnName as its only
	 * bound argument. The name counts as unique when no row matches, or when exactly one matches
	 * and its id equals barnID. For example, keeping barn B1's own name returns true, while any
	 * two matching rows return false.
	 */
	private boolean isBarnNameUnique(String barnName, String barnType,
			String barnID) {
		OrmDao orm = new OrmDaoImpl(context);
		LoginSession.getFarmId(context);
		List<BarnInfoModel> queryList = orm.queryList(BarnInfoModel.class,
				context.getString(R.string.getBarnbyBarnName),
				new String[] { barnName });
		if (queryList.size() == 0) {
			return true;
		}
		if (queryList.size() == 1) {
			if (queryList.get(0).getBarnId().equals(barnID)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Applies the same null-or-empty rule as isNotEmpty and is used for the barn type check.
	 */
	private boolean isNotEmptyText(String s) {
		if (s == null || s.equals("")) {
			return false;
		}
		return true;
	}

	// A lookup error counts as "exists".
	private boolean barnExists(String barnId) {
		BarnInfoModel barn;
		try {
			barn = dbUtils.findFirst(Selector.from(BarnInfoModel.class)
					.where("BARN_ID", "=", barnId)
					.and("DEL_FLG", "=", "0"));
			if (barn != null) {
				return true;
			} else {
				return false;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * True when FarmDbManager.listNormalCattlesByBarnId returns an empty list for the barn. The
	 * returned list must not be null.
	 */
	private boolean barnHasNoCattle(String barnId) {
		List<CattleModel> cattlelist = FarmDbManager
				.listNormalCattlesByBarnId(barnId);
		if (cattlelist.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Allows deletion only when the barn is found with DEL_FLG "0" and no cattle are listed in it.
	 * Each failure shows its own message, E0130 for a missing barn and E0131 for an occupied one,
	 * and stops further checks. A lookup error counts as found, so the decision then rests on the
	 * cattle check alone.
	 */
	@Override
	public boolean canDeleteBarn(String barnId) {
		boolean ans;
		if (!barnExists(barnId)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0130") });
			ans = false;
			return ans;
		} else if (!barnHasNoCattle(barnId)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0131") });
			ans = false;
			return ans;
		} else {
			ans = true;
		}
		return ans;
	}

	/**
	 * Checks in order that the barn is present, the name is non-empty, the type is non-empty and
	 * the name is unique. Only the first failing rule's message is shown. Because the first rule
	 * needs a stored row with this id and DEL_FLG "0", this check passes only for an id that is
	 * already active.
	 */
	@Override
	public boolean checkBarnInfo(String barnName, String barnType, String barnId) {
		boolean ans;
		if (!barnExists(barnId)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0130") });
			ans = false;
		} else if (!isNotEmpty(barnName)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0127") });
			ans = false;
		} else if (!isNotEmptyText(barnType)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0128") });
			ans = false;
		} else if (!isBarnNameUnique(barnName, barnType, barnId)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0129") });
			ans = false;
		} else {
			ans = true;
		}
		return ans;
	}

	@Override
	public boolean addBarn(String cattleCeiling, String barnId,
			String barnName, String barnType, Map<String, String> barnAddInfo) {
		// One timestamp is shared by the barn row and every info row, so they all carry identical
		// times.
		long current = System.currentTimeMillis();
		try {
			// Every save below happens between beginTransaction10 and the endTransaction10 in
			// finally. markTransactionSuccessful is reached only if no DbException was thrown
			// first.
			FarmDbManager.beginTransaction10();

			BarnInfoModel barn = new BarnInfoModel();
			barn.setBarnId(barnId);
			barn.setBarnName(barnName);
			barn.setBarnType(barnType);
			barn.setLastUpTime(current);
			barn.setCattleCeiling(cattleCeiling);
			barn.setDelFlg("0");
			dbUtils.save(barn);

			// Each map entry becomes one info row, with the key stored as the info type and the
			// value as its content. The current user is recorded as both adder and updater. An
			// empty map stores only the barn row, and a null map would fail here.
			for (String s : barnAddInfo.keySet()) {
				BarnAddInfoModel barnadd = new BarnAddInfoModel();
				String userId = LoginSession.getUserId(context);
				barnadd.setBarnId(barnId);
				barnadd.setAddTime(current);
				barnadd.setDelFlg("0");
				barnadd.setAddUserId(userId);
				barnadd.setUpdTime(current);
				barnadd.setUpdUserId(userId);
				barnadd.setInfoContent(barnAddInfo.get(s));
				barnadd.setInfoType(s);
				dbUtils.save(barnadd);
			}
			FarmDbManager.markTransactionSuccessful();
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		} finally {
			FarmDbManager.endTransaction10();
		}
	}

	@Override
	public boolean deleteBarn(String barnId) {
		boolean ans;
		long current = System.currentTimeMillis();
		try {
			// Looks the barn up by primary key through a fresh FarmDbManager.getDbUtils() call.
			// Instead of removing the row, it marks the row with DEL_FLG "1" and a new update
			// time. Info rows are not touched, and no transaction is opened here.
			BarnInfoModel barn = FarmDbManager.getDbUtils().findById(
					BarnInfoModel.class, barnId);
			barn.setDelFlg("1");
			barn.setLastUpTime(current);
			dbUtils.update(barn);
			ans = true;
			return ans;
		} catch (DbException e) {
			e.printStackTrace();
			ans = false;
		}
		return ans;
	}

	/**
	 * Uses the same rules and messages as checkBarnInfo but without the existence check, so it can
	 * pass for an id with no stored barn. The uniqueness rule still lets a barn keep its own name.
	 */
	@Override
	public boolean checkBarnInfoForUpdate(String barnName, String barnType,
			String barnId) {
		boolean ans;
		if (!isNotEmpty(barnName)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0127") });
			ans = false;
			return ans;
		} else if (!isNotEmptyText(barnType)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0128") });
			ans = false;
			return ans;
		} else if (!isBarnNameUnique(barnName, barnType, barnId)) {
			DialogHelper.showContentDialog(context,
					new String[] { FarmDbManager.getMsgContent("E0129") });
			ans = false;
			return ans;
		} else {
			ans = true;
		}
		return ans;
	}

	@Override
	public boolean updateBarn(String cattleCeiling, String barnName,
			String barnId, String barnType, Map<String, String> barnAddInfo) {
		long currenttime = System.currentTimeMillis();

		// userId is read once and reused for every info row written below.
		String userId = LoginSession.getUserId(context);
		try {
			FarmDbManager.beginTransaction10();

			// The lookup matches BARN_ID without filtering on DEL_FLG, and the flag is then reset
			// to "0", so updating a soft-deleted barn makes it active again. The barn must exist,
			// since the result is used without a null check.
			BarnInfoModel barn = dbUtils.findFirst(Selector.from(
					BarnInfoModel.class).where("BARN_ID", "=",
					barnId));

			barn.setBarnId(barnId);
			barn.setBarnName(barnName);
			barn.setBarnType(barnType);
			barn.setCattleCeiling(cattleCeiling);
			barn.setLastUpTime(currenttime);
			barn.setDelFlg("0");
			dbUtils.update(barn);

			// Upserts each info entry, keyed by barn id and info type. A missing row is inserted
			// with add and update fields set to now and the current user. An existing row gets new
			// content and update fields but keeps its original add time and adder. Info types
			// absent from the map are left unchanged.
			for (String s : barnAddInfo.keySet()) {
				BarnAddInfoModel barnadd = dbUtils.findFirst(Selector.from(
						BarnAddInfoModel.class)
						.where("BARN_ID", "=", barnId)
						.and("INFO_TYPE", "=", s));
				if (barnadd == null) {
					barnadd = new BarnAddInfoModel();
					barnadd.setBarnId(barnId);
					barnadd.setAddTime(currenttime);
					barnadd.setDelFlg("0");
					barnadd.setAddUserId(userId);
					barnadd.setUpdTime(currenttime);
					barnadd.setUpdUserId(userId);
					barnadd.setInfoContent(barnAddInfo.get(s));
					barnadd.setInfoType(s);
					dbUtils.save(barnadd);

				} else {
					barnadd.setBarnId(barnId);
					barnadd.setInfoContent(barnAddInfo.get(s));
					barnadd.setInfoType(s);
					barnadd.setUpdTime(currenttime);
					barnadd.setUpdUserId(userId);
					dbUtils.update(barnadd);
				}
			}
			FarmDbManager.markTransactionSuccessful();
			return true;
		} catch (DbException e) {
			e.printStackTrace();
			return false;
		} finally {
			FarmDbManager.endTransaction10();
		}
	}
}
