/*
 * Gson-shaped balance bill reply: state, message, desc and a list of records, each holding a
 * nested time object with the timestamp string.
 */
package com.evterel.fragment.shoppingmall.activity.buy.bean;

import java.io.Serializable;
import java.util.List;

public class BalanceBillBean implements Serializable
{
	public String state;
	public String message;
	public String desc;
	public List<Data> data;
	
	public class Data
	{
		public String type;
		public String amount;
		public String profile;
		public String acctRecordInfoId;
		public FoundTime time;
		
		public class FoundTime
		{
			public String time;
			public String day;
		}
	}

}
