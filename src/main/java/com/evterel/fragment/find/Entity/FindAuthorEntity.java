/*
 * Maps an author list response in which each entry joins a short user profile, a relation string
 * and that author's works. Each work carries its own nested creation time.
 */
package com.evterel.fragment.find.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FindAuthorEntity implements Serializable {
	public String state;
	public String message;
	public ArrayList<Data> data;
	public class Data{
		public UserCoreInfo userCoreInfo;
		public String frindShip;
		public ArrayList<WrtWorksCore> wrtWorksCore;
		/**
		 * Starts false on each new entry and, unlike the other fields of Data, holds a primitive
		 * rather than text or a nested object.
		 */
		public boolean isSelected;
		public class UserCoreInfo{
			public String portrait;
			public String userId;
			public String signature;
			public String nickName;
		}
		public class WrtWorksCore implements Serializable{
			public String thirdClass;
			public String height;
			public String textDescription;
			public String worksName;
			public String firstClass;
			public String worksYear;
			public FoundTime foundTime;
			public String viewPicture;
			public String showPicture;
			public String width;
			public String secondClass;
			public String worksId;
			public class FoundTime implements Serializable{
				public String time;
			}
		}
	}
}
