/*
 * Gson target for the works-list response: a state and message, plus data holding paging counts
 * and the works, each with an id, name, picture path, description, width and height.
 */
package com.evterel.fragment.me.data.persondata.fragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人作品列表的返回数据
 */
public class PersonalProductsEntity implements Serializable {

	public class Data {

		public int pageCount;
		public int count;

		 public int page;
		
		public ArrayList<Work> works;

		public class Work {
			public int biogWorksId;

			public String worksName;

			public String viewPicture;

			public String textDescription;
			
			public int width;
			
			public int height;

		}

	}

	public String state;
	public String message;

	public Data data;

}
