/*
 * Holds the response for one album's contents: state, message and desc, plus a Data object. Data
 * pairs the list of pictures in the album with the album's own header, and each picture nests its
 * work details, its owner and its creation time as inner classes.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 集合内所有图片的json：
 */
public class OneAlbumDetailEntity implements Serializable {

	public String state;
	public String message;
	public String desc;
	public Data data;

	public class Data {
		/**
		 * Each entry carries both its own counts and a nested WorksCoreInfo, which holds the
		 * work's name, size and picture paths.
		 */
		public ArrayList<ArtPictureInfo> ArtPictureInfos;
		public ArtPictureAlbums ArtPictureAlbum;

		/**
		 * 集合内所有图片的实体类
		 */
		public class ArtPictureInfo implements Serializable {

			public String pictureId;
			public String title;
			public String artDescribe;
			public String browseCount;
			public String collectCount;
			public String focusCount;
			public String userId;
			public String albumId;

			public WorksCoreInfo worksCoreInfo;
			public UserCoreInfo userCoreInfo;
			public CreateTime createTime;
            /**
             * Starts false on every new picture entry.
             */
            public boolean isChecked=false;

			/**
			 * 作品基础信息
			 */
			public class WorksCoreInfo implements Serializable {
				public String worksName;
				public String width;
				public String height;
				public String viewPicture;
				public String showPicture;
				public String textDescription;
			}

			/**
			 * 用户基础信息
			 */
			public class UserCoreInfo implements Serializable {
				public String userId;
				public String portrait;
				public String nickName;
				public String signature;
			}

			/**
			 * 创建时间
			 */
			public class CreateTime implements Serializable {
				public String time;
			}
		}

		/**
		 * 集合详细信息
		 */
		public class ArtPictureAlbums {
			public String albumId;
			public String title;
			public String coverPath;
			public String picturePages;
			public String browseCount;
			public String collectCount;
			public String focusCount;
			public String userId;
			public String describe;
			/**
			 * This UserCoreInfo is a separate type from the one nested in ArtPictureInfo; they
			 * have the same four fields but cannot be assigned to each other.
			 */
			public UserCoreInfo userCoreInfo;

			/**
			 * 用户基础信息
			 */
			public class UserCoreInfo {
				public String userId;
				public String portrait;
				public String nickName;
				public String signature;
			}
		}
	}
}
