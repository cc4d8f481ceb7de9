/*
 * Holds the works library response: state, message and desc, plus a list of works. Each work
 * carries an id, a name, a size, three class levels, two picture paths, a year and a creation
 * time.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 作品库的json实体类
 */
public class LibraryWorkEntity implements Serializable {
	public String state;
	public String message;
	public String desc;
	public List<Data> data;

	/**
	 * 数据信息
	 */
	public class Data {
		public String worksId;
		public FoundTime foundTime;
		public String worksName;
		public String width;
		public String height;
		public String firstClass;
		public String secondClass;
		public String thirdClass;
		public String showPicture;
		public String viewPicture;
		public String worksYear;
        /**
         * Both selection flags start false on every new Data instance.
         */
        public boolean isSelected=false;
        public boolean isChecked=false;

        /**
		 * 创建时间
		 */
		public class FoundTime {
			public String time;
		}
	}

}
