package com.dradevo.protocol.peifang;

/**
 * 添加饲料明细 用
 */
@SuppressWarnings("all")
public class FodderInfo {

	private String fodderId;
	private String fodderQuantity;
	
	/**
	 * Leaves both fields null, for filling through the setters.
	 */
	public FodderInfo() {

	}

	/**
	 * Sets both values as given; the quantity stays a string with no parsing.
	 */
	public FodderInfo(String fodderId, String fodderQuantity) {
		super();
		this.fodderId = fodderId;
		this.fodderQuantity = fodderQuantity;
	}

	public String getFodderId() {
		return fodderId;
	}

	public String getFodderQuantity() {
		return fodderQuantity;
	}

	public void setFodderId(String fodderId) {
		this.fodderId = fodderId;
	}

	public void setFodderQuantity(String fodderQuantity) {
		this.fodderQuantity = fodderQuantity;
	}
	
	
}
