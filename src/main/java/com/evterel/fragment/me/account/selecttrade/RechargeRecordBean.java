/*
 * Holds one recharge entry as three strings. JsonParseRechargeRecord fills it, and
 * RechageRecodeAdapter reads it, cutting the pay time to ten characters and mapping the way code
 * to an icon.
 */
package com.evterel.fragment.me.account.selecttrade;

import java.io.Serializable;

public class RechargeRecordBean implements Serializable {
	private String wayOfRecharge;
	private String payTime;
	private String totalPay;
	
	public String getWayOfRecharge() {
		return wayOfRecharge;
	}
	public void setWayOfRecharge(String wayOfRecharge) {
		this.wayOfRecharge = wayOfRecharge;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getTotalPay() {
		return totalPay;
	}
	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}
	
	
}
