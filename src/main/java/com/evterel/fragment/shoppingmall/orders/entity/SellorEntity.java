/*
 * Mirrors a paged orders response. AllOrderFragment fills it with Gson from the server reply and
 * reads its state and data.pageCount. Each order carries a buyer nickname and portrait, a price, a
 * state letter, a time, a remaining timeLength and its goods.
 */
package com.evterel.fragment.shoppingmall.orders.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SellorEntity implements Serializable 
{
	public String message;
	public String state;
	public Data data;
	public class Data
	{
		public int count;
		public int page;
		public int pageCount;
		public ArrayList<OneOrder> orders;
		public class OneOrder
		{
			public String userId;
			public String orderId;
			public String state;
			public String time;
			public String nickName;
			public String portrait;
			public float price;
			/**
			 * Milliseconds left; the adapter's timer lowers it by 1000 each second.
			 */
			public long timeLength;
			public ArrayList<Good> goods;
			public class Good
			{
				public String image;
				public String goodsName;
				public String sClass;
				public String fClass;
				public String wClass;
				public String goodsSize;
				public float price;
			}
		}
	}
}
