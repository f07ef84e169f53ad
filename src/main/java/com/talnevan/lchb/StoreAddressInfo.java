/*
 * Holds one store record as strings that all default to "". StoreActivity.GetDetail fills it from
 * one result map.
 */
package com.talnevan.lchb;

public class StoreAddressInfo {
	public String agentNum = "";
	public String agentPhone = ""; // 联系信息
	public String wareAddress = ""; // 仓库地址
	public String wareId = ""; // 仓库ID
	public String createTime = ""; // 创建时间
	public String cityCode = ""; // 城市编码
	public String provinceCode = ""; // 省份编码
	public String businessHours = ""; // 营业时间
	public String warePhone = ""; // 仓库联系方式
	public String agentName = ""; // 代理商名称
	public String wareName = ""; // 仓库名称
	public String designCode = "";

	/**
	 * True when any one of the four key fields is blank. For example, a record with a wareId but
	 * an empty warePhone counts as empty.
	 */
	public boolean isEmpty() {
		return wareId.isEmpty() || provinceCode.isEmpty()
				|| wareAddress.isEmpty() || warePhone.isEmpty();
	}
}
