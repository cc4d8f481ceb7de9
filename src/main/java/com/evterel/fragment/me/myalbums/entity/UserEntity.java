/*
 * Holds a user-info response: state, message and a list of users, each with name, gender, type,
 * phone, city, profile and signature strings.
 */
package com.evterel.fragment.me.myalbums.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息
 */
public class UserEntity implements Serializable {
	public String state;
	public String message;
	public ArrayList<Data> data;

	public class Data implements Serializable {
		public String realname;
		public String nickName;
		public String gender;
		public String userType;
		public String phoneNumber;
		public String city;
		public String cityNo;
		public String personalProfile;
		public String signature;
	}
}
