/*
 * Carries one fodder item together with a return status and a message list. Most values are public
 * String fields read and written directly, and only return_sts, messages and sortLetters have
 * accessors. The class is Serializable, and isCheck keeps a selection flag next to the data.
 */
package com.dradevo.model;

import java.io.Serializable;
import java.util.List;

public class FodderModel implements Serializable {
	public int return_sts;
	/**
	 * Serializing the model fails with NotSerializableException if the List implementation
	 * assigned here is not itself serializable.
	 */
	private List<String> messages;
	public String fodderId;
	public String fodderName;//饲草料名称
	public String fodderCode;//饲草料编号
	/**
	 * Price, ratio and quantity are all kept as text, so any arithmetic on them needs parsing
	 * first.
	 */
	public String unitPrice;//单价
	public String fodderTypeName;//饲草料类型名称
	public String fodderType;//饲草料类型
	public String dryMatterRatio;//干物质比例
	public String initial;//首字母
	public String remarks;//备注
	public String addTime;//添加时间
	public String addUserName;//增加用户
	public String lastUpTime;//最后修改时间
	public String updUserName;//修改用户
	public String fodderQuantity;// 饲草料数量
	public String fodderState;// 饲草料状态
	/**
	 * Unlike most fields this one is private, so it is reached only through getSortLetters and
	 * setSortLetters.
	 */
	private String sortLetters;  //显示数据拼音的首字母
	public boolean isCheck;//是否选中

	public List<String> getMessages() {
		return messages;
	}

	public int getReturn_sts() {
		return return_sts;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void setReturn_sts(int return_sts) {
		this.return_sts = return_sts;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public String toString() {
		return "FodderModel{" +
				"return_sts=" + return_sts +
				", messages=" + messages +
				", fodderId='" + fodderId + '\'' +
				", fodderName='" + fodderName + '\'' +
				", fodderCode='" + fodderCode + '\'' +
				", unitPrice='" + unitPrice + '\'' +
				", fodderTypeName='" + fodderTypeName + '\'' +
				", fodderType='" + fodderType + '\'' +
				", dryMatterRatio='" + dryMatterRatio + '\'' +
				", initial='" + initial + '\'' +
				", remarks='" + remarks + '\'' +
				", addTime='" + addTime + '\'' +
				", addUserName='" + addUserName + '\'' +
				", lastUpTime='" + lastUpTime + '\'' +
				", updUserName='" + updUserName + '\'' +
				", fodderState='" + fodderState + '\'' +
				", sortLetters='" + sortLetters + '\'' +
				", isCheck=" + isCheck +
				'}';
	}
}
