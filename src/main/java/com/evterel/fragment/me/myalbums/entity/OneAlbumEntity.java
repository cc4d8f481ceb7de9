/*
 * Holds the album list response: state, message and a list of albums. Each album has its title,
 * cover, description, page and count fields as strings, and its owner as a nested UserCoreInfo
 * type that belongs to this entity alone.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作品集的相关信息
 */
public class OneAlbumEntity implements Serializable {

	public String state;
	public String message;
	public ArrayList<Data> data;

	/**
	 * 一个作品集内的图集信息
	 */
	public class Data {
		public String albumId;
		public String title;
		public String subtitle;
		public String coverPath;
		public String describe;
		public String picturePages;
		public String browseCount;
		public String collectCount;
		public String focusCount;

		public String showFlag;
		public UserCoreInfo userCoreInfo;

		/**
		 * 图集用户信息
		 */
		public class UserCoreInfo {
			public String userId;
			public String portrait;
			public String nickName;
			public String signature;

		}
	}

}
