package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 
 * 类名称：CONST
 */
@Table(name = "CONST_RESP", execAfterTableCreated="CREATE UNIQUE INDEX c_resp ON CONST_RESP(CODE_TYPE_M,CODE_ID_M,CODE_ID_S,CODE_TYPE_S)")
public class CONST_RESP extends AbstractModel{
	/**
	 * Package-private with no accessor; only toString reads it. Rows are identified by the four
	 * code columns of the unique index instead.
	 */
	int id; 
	/**
	 * The main and sub code types and ids together form the unique key c_resp. All four are
	 * NotNull, so each must be set before saving.
	 */
	@Column(column = "CODE_TYPE_M") 
	@NotNull
	private String codeTypeM;
	@NotNull
	@Column(column = "CODE_ID_M")
	private String codeIdM;
	@Column(column = "CODE_TYPE_S")
	@NotNull
	private String codeTypeS;
	@Column(column = "CODE_ID_S")
	@NotNull
	private String codeIdS;
	/**
	 * Kept as an int so display order sorts numerically.
	 */
	@Column(column = "SHOW_ORDER")
	@NotNull
	private int showOrder;
	@Column(column = "ADD_DATE")
	@NotNull
	private long addDate;
	/**
	 * Only addUserId and updUserId may be null; the dates, show order and delete flag may not.
	 */
	@Column(column = "ADD_USER_ID")
	private String addUserId;
	@Column(column = "UPD_DATE")
	@NotNull
	private long updDate;
	@Column(column = "UPD_USER_ID")
	private String updUserId;
	@Column(column = "DEL_FLG")
	@NotNull
	private String delFlg;
	/**
	 * @return the addDate
	 */
	public long getAddDate() {
		return addDate;
	}
	/**
	 * @return the addUserId
	 */
	
	public String getAddUserId() {
		return addUserId;
	}
	/**
	 * @return the codeIdM
	 */
	public String getCodeIdM() {
		return codeIdM;
	}
	/**
	 * @return the codeIdS
	 */
	public String getCodeIdS() {
		return codeIdS;
	}
	/**
	 * @return the codeTypeM
	 */
	public String getCodeTypeM() {
		return codeTypeM;
	}
	/**
	 * @return the codeTypeS
	 */
	public String getCodeTypeS() {
		return codeTypeS;
	}
	/**
	 * @return the delFlg
	 */
	public String getDelFlg() {
		return delFlg;
	}
	/**
	 * Lists the same four columns as the unique index, so at most one row matches. Example: type M
	 * x, id M 1, id S 2, type S y give CODE_TYPE_M = 'x' and CODE_ID_M = '1' and CODE_ID_S = '2'
	 * and CODE_TYPE_S = 'y'.
	 */
	@Override
	public String getIdUniqueSql() {
		return "CODE_TYPE_M = '"+quote(codeTypeM)+"'"+" and "+"CODE_ID_M = '"+quote(codeIdM)+"'"+" and "+"CODE_ID_S = '"+quote(codeIdS)+"'"+" and "+"CODE_TYPE_S = '"+quote(codeTypeS)+"'";
	}

	/**
	 * Doubles single quotes so a value cannot close its SQL literal early: a'b becomes a''b.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * @return the showOrder
	 */
	public int getShowOrder() {
		return showOrder;
	}
	/**
	 * @return the updDate
	 */
	public long getUpdDate() {
		return updDate;
	}
	/**
	 * @return the updUserId
	 */
	public String getUpdUserId() {
		return updUserId;
	}
	/**
	 * @param addDate the addDate to set
	 */
	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}
	/**
	 * @param addUserId the addUserId to set
	 */
	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}
	/**
	 * @param codeIdM the codeIdM to set
	 */
	public void setCodeIdM(String codeIdM) {
		this.codeIdM = codeIdM;
	}
	/**
	 * @param codeIdS the codeIdS to set
	 */
	public void setCodeIdS(String codeIdS) {
		this.codeIdS = codeIdS;
	}
	/**
	 * @param codeTypeM the codeTypeM to set
	 */
	public void setCodeTypeM(String codeTypeM) {
		this.codeTypeM = codeTypeM;
	}
	/**
	 * @param codeTypeS the codeTypeS to set
	 */
	public void setCodeTypeS(String codeTypeS) {
		this.codeTypeS = codeTypeS;
	}
	/**
	 * @param delFlg the delFlg to set
	 */
	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}
	/**
	 * @param showOrder the showOrder to set
	 */
	public void setShowOrder(int showOrder) {
		this.showOrder = showOrder;
	}
	/**
	 * @param updDate the updDate to set
	 */
	public void setUpdDate(long updDate) {
		this.updDate = updDate;
	}
	/**
	 * @param updUserId the updUserId to set
	 */
	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}

	@Override
	public String toString() {
		return "CONST_RESP{" +
				"id=" + id +
				", codeTypeM='" + codeTypeM + '\'' +
				", codeIdM='" + codeIdM + '\'' +
				", codeTypeS='" + codeTypeS + '\'' +
				", codeIdS='" + codeIdS + '\'' +
				", showOrder=" + showOrder +
				", addDate=" + addDate +
				", addUserId='" + addUserId + '\'' +
				", updDate=" + updDate +
				", updUserId='" + updUserId + '\'' +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
