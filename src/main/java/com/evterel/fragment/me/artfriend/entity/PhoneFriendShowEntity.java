/*
 * Holds a server reply with a state, a message and a list of Data rows, each carrying a contact's
 * phone, profile, registration and follow details plus a selection flag.
 */
package com.evterel.fragment.me.artfriend.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PhoneFriendShowEntity implements Serializable{


	public String state;
	public String message;
	public ArrayList<Data>data ;
	
	public class Data{
		public String phoneName;
		public String signature;
		public String registState;
		public String attentionState;
		public String userId;
		public String phoneNumber;
		public String nickName;
		public String portrait;
		public String sortLetters;
		public boolean isSelected;
		
	}
	
	
	
}
