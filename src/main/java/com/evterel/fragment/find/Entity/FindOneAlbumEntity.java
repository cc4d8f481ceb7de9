/*
 * Holds one album entry on its own, with the same fields and nesting as an element of
 * FindAlbumJXEntity's data list but without a state or message around it. ArtPictureAlbum here
 * declares no constructor, so the implicit no-arg one applies, unlike its counterpart, which
 * requires a coverPath.
 */
package com.evterel.fragment.find.Entity;

import java.io.Serializable;

public class FindOneAlbumEntity implements Serializable {
	public String albumEditorId;
	public String editorType;
	public String editoredImagePath;
	public String editoredTime;
	public String albumSortNum;
	public ArtPictureAlbum artPictureAlbum;
	public String artPictureInfo;
	public class ArtPictureAlbum{
		public String describe;
		public String userId;
		public String createTime;
		public String signature;
		public String title;
		public String subtitle;
		public String picturePages;
		public String browseCount;
		public String collectCount;
		public String showFlag;
		public String cssFlag;
		public String coverPath;
		public String introductionId;
		public String focusCount;
		public String pageSort;
		public String label;
		public String preface;
		public String epilogue;
		public String albumId;
		public UserCoreInfo userCoreInfo;
		public class UserCoreInfo{
			public String address;
			public String autenticationLevel;
			public String contactPhone;
			public String country;
			public String dailyPhoto;
			public String hobbies;
			public String identity;
			/**
			 * latitude, loginSum, longitude and recordLogNumber are ints and read 0 when absent;
			 * every other profile field is a String and reads null.
			 */
			public int latitude;
			public int loginSum;
			public int longitude;
			public String nickName;
			public String password;
			public String personalPortrait;
			public String personalProfile;
			public String phoneCode;
			public String phoneIMEI;
			public String phoneNumber;
			public String portrait;
			public String province;
			public int recordLogNumber;
			public String registerTime;
			public String signature;
			public String test1;
			public String userId;
			public String userState;
			public String userType;
		}
	}
}
