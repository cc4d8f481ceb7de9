/*
 * Holds one trade entry as three strings. JsonParseTradeRecode fills it, and TradeRecodeAdapter
 * reads it, cutting the pay time to ten characters.
 */
package com.evterel.fragment.me.account.selecttrade;

import java.io.Serializable;

public class TradeSelectBean implements Serializable {
	private String payPurpose;
	private String payTime;
	private String totalPay;
	
	public String getPayPurpose() {
		return payPurpose;
	}
	public void setPayPurpose(String payPurpose) {
		this.payPurpose = payPurpose;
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
