/*
 * Maps a response made of a state, a message and a list of entries. Each entry pairs editor
 * details with an album and the album owner's user profile. The types nest three deep as
 * non-static inner classes, so each level holds a hidden reference to the object that encloses it.
 */
package com.evterel.fragment.find.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FindAlbumJXEntity implements Serializable {
	public String state;
	public String message;
	public ArrayList<Data> data;
	public class Data{
		public String artPictureInfo;
		public String albumEditorId;
		public String editorType;
		public String editoredImagePath;
		public String editoredTime;
		public String albumSortNum;
		public ArtPictureAlbum artPictureAlbum;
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
			/**
			 * This is the only constructor and it takes coverPath, so there is no no-arg
			 * construction. Building one by hand needs an enclosing Data, as in data.new
			 * ArtPictureAlbum(path).
			 */
			public ArtPictureAlbum(String coverPath){
				this.coverPath=coverPath;
			}
			public class UserCoreInfo{
				public String hobbies;
				public String signature;
				public String contactPhone;
				public String portrait;
				public String identity;
				public String password;
				/**
				 * int fields such as this one default to 0 when never set, while the String fields
				 * beside them stay null.
				 */
				public int loginSum;
				public String address;
				public String dailyPhoto;
				public String personalPortrait;
				public int latitude;
				public String country;
				public String phoneNumber;
				public String registerTime;
				public String province;
				public String nickName;
				public String phoneCode;
				public String personalProfile;
				public int longitude;
				public String test1;
				public String userType;
				public int recordLogNumber;
				public String autenticationLevel;
				public String userId;
				public String userState;
				public String phoneIMEI;
			}
		}
	}
}
