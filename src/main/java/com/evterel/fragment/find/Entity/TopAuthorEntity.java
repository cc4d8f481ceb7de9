/*
 * Maps a response listing entries that each name a user, an image URL and state, an image id and a
 * creation time nested one level deeper.
 */
package com.evterel.fragment.find.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopAuthorEntity implements Serializable {
	public String state;
	public String message;
	public ArrayList<Data> data;
	public class Data{
		public String userId;
		public CreateTime createTime;
		public String imgUrl;
		public String imgState;
		public String characterImgId;
		public class CreateTime{
			public String time;
		}
	}
}
