/*
 * Maps a work-detail response: a state and message plus data with author info, image entries, a
 * usage scope and work attributes. All values are strings. Only the nested classes implement
 * Serializable; the outer class does not.
 */
package com.evterel.fragment.shoppingmall.bean;

import java.io.Serializable;
import java.util.List;

public class DetaileBean {
	public  String state;
	public  String message;
	public Data data;

	public class Data implements Serializable{
		public Author author;
		/**
		 * Each image has a description, a path and a sort number, all kept as strings.
		 */
		public List<Images> images;
		public String usesScope;
		public Works  works;


		public class Author implements Serializable{
			public String  fansCount;
			public String  portrait;
			public String  realName;
			public String  userId;
			public String  worksNum;
		}

		public class Works implements Serializable{

			public String desc;
			public String fClass;
			public String  height;
			public String  name;
			public String  tClass;

			public String   view;
			public String    width;
			public String    worksId;
			public String  year;
			}

		public class Images implements Serializable{
			public String describe;
			public String imagePath;
			public String   sortNum;

			}
		}
	}
