/*
 * Maps an album list response: a state, a message, and entries that hold album fields directly
 * plus a four-field profile of the album's user. Counts such as browseCount stay as Strings.
 */
package com.evterel.fragment.find.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FindAlbumNewEntity implements Serializable {
	public String state;
	public String message;
	public ArrayList<Data> data;
	public class Data{
		public String describe;
		public String showFlag;
		public String title;
		public String subtitle;
		public String picturePages;
		public String browseCount;
		public String collectCount;
		public String coverPath;
		public String albumId;
		public String focusCount;
		public UserCoreInfo userCoreInfo;
		public class UserCoreInfo{
			public String userId;
			public String portrait;
			public String signature;
			public String nickName;
		}
	}
}
