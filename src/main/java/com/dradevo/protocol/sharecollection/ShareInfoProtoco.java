/*
 * Response holder for shared work orders: a status string and three lists of work-order records,
 * for cattle replies, user replies and order details. Each list is stored and returned as the same
 * reference, without copying or null checks, so callers must handle a null list when it was never
 * set.
 */
package com.dradevo.protocol.sharecollection;

import com.dradevo.model.WorkOrderCattleResp;
import com.dradevo.model.WorkOrderInfo;
import com.dradevo.model.WorkOrderUserResp;

import java.util.List;

/**
 * 共享接收 实体类
 */
@SuppressWarnings("all")
public class ShareInfoProtoco {
	private String return_sts;
	/**
	 * Cattle-side replies for the shared work orders.
	 */
	private List<WorkOrderCattleResp> workorderCattleRespList;
	/**
	 * User-side replies for the shared work orders.
	 */
	private List<WorkOrderUserResp> workorderUserRespList;
	/**
	 * Details of each shared work order.
	 */
	private List<WorkOrderInfo> workorderInfoList;
	public String getReturn_sts() {
		return return_sts;
	}

	public List<WorkOrderCattleResp> getWorkorderCattleRespList() {
		return workorderCattleRespList;
	}

	public List<WorkOrderInfo> getWorkorderInfoList() {
		return workorderInfoList;
	}

	public List<WorkOrderUserResp> getWorkorderUserRespList() {
		return workorderUserRespList;
	}

	public void setReturn_sts(String return_sts) {
		this.return_sts = return_sts;
	}

	public void setWorkorderCattleRespList(
			List<WorkOrderCattleResp> workorderCattleRespList) {
		this.workorderCattleRespList = workorderCattleRespList;
	}

	public void setWorkorderInfoList(List<WorkOrderInfo> workorderInfoList) {
		this.workorderInfoList = workorderInfoList;
	}

	public void setWorkorderUserRespList(
			List<WorkOrderUserResp> workorderUserRespList) {
		this.workorderUserRespList = workorderUserRespList;
	}
}
