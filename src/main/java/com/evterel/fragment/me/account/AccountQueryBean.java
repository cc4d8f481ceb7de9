/*
 * Serializable holder for an account query reply: state, message and a Data pair of balance
 * strings.
 */
package com.evterel.fragment.me.account;

import java.io.Serializable;

public class AccountQueryBean implements Serializable{
	public String state;
	public String message;
	public 	Data data;
	public class Data implements Serializable{
		/** 有效资金 */
		public String expendableFund;
		/** 源宝数量 */
		public String yuanBaoCount;
	}
}
