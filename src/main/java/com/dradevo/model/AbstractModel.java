/*
 * Base type for the database models. Each subclass supplies a SQL condition that picks out its
 * row, and it may override getComparisonTime to expose a timestamp, which is -1 by default. The
 * static conv helper turns an untyped object back into a model reference.
 */
package com.dradevo.model;

/**
 *
 * 类名称：抽象实体bean
 */
public abstract class AbstractModel {

	/**
	 * Each branch returns the same reference unchanged, only cast to the matched type. An object
	 * matching none reaches the final cast, which throws ClassCastException unless it is an
	 * AbstractModel. Null fails every instanceof test and is returned as null.
	 */
	public static AbstractModel conv(Object o) {
		if (o instanceof CattleModel)
			return (CattleModel) o;
		if (o instanceof BarnInfoModel)
			return (BarnInfoModel) o;
		if (o instanceof CattleAddInfoModel)
			return (CattleAddInfoModel) o;
		if (o instanceof CattleSt)
			return (CattleSt) o;
		if (o instanceof CattleDiseaseInfo)
			return (CattleDiseaseInfo) o;
		if (o instanceof USER_MESSAGE)
			return (USER_MESSAGE) o;
		if (o instanceof CollectionInfoModel)
			return (CollectionInfoModel) o;
		if (o instanceof CollectionCattleResp)
			return (CollectionCattleResp) o;
		if (o instanceof BarnAddInfoModel)
			return (BarnAddInfoModel) o;
		if (o instanceof CalveModel)
			return (CalveModel) o;
		if (o instanceof CattleLabel)
			return (CattleLabel) o;
		if (o instanceof ParamListModel)
			return (ParamListModel) o;
		if (o instanceof UserInfoModel)
			return (UserInfoModel) o;
		if (o instanceof DiseaseInfo)
			return (DiseaseInfo) o;
		if (o instanceof F_U_RESP)
			return (F_U_RESP) o;
		if (o instanceof SYNC_INFO)
			return (SYNC_INFO) o;
		if (o instanceof SYNC_CONFIG)
			return (SYNC_CONFIG) o;
		if (o instanceof SYNC_C_RESP)
			return (SYNC_C_RESP) o;
		if (o instanceof FarmConstModel)
			return (FarmConstModel) o;
		if (o instanceof WorkOrderInfo)
			return (WorkOrderInfo) o;
		if (o instanceof WorkOrderCattleResp)
			return (WorkOrderCattleResp) o;
		if (o instanceof WorkOrderUserResp)
			return (WorkOrderUserResp) o;
		if (o instanceof FrozenSemenModel)
			return (FrozenSemenModel) o;
		if (o instanceof E_D_RESP)
			return (E_D_RESP) o;
		if (o instanceof NumMappingModel)
			return (NumMappingModel) o;
		if (o instanceof EventDef)
			return (EventDef) o;
		if (o instanceof EventModel)
			return (EventModel) o;
		if (o instanceof MsgInfo){
			return (MsgInfo) o;
		}
		if (o instanceof MilkRecord){
			return (MilkRecord) o;
		}
		if (o instanceof CONST_RESP){
			return (CONST_RESP) o;
		}
		if (o instanceof CalveAddInfoModel){
			return (CalveAddInfoModel)o;
		}
		if (o instanceof AppCommandInfo){
			return (AppCommandInfo)o;
		}
		return (AbstractModel) o;
	}

	public long getComparisonTime() {
		return -1;
	}

	/**
	 * The implementations shown either build a condition from quoted column values or return null
	 * when the model defines none.
	 */
	public abstract String getIdUniqueSql();
}
