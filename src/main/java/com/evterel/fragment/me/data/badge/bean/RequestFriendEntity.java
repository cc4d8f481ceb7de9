/*
 * Mirrors a response listing users, each with id, portrait, names, signature, art state and phone
 * fields, plus an isSelected flag that starts false and a sortLetters string.
 */
package com.evterel.fragment.me.data.badge.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestFriendEntity implements Serializable {


    public String state;
    public String message;
    public ArrayList<Data> data;

    public class Data {
        public String userId;
        public String portrait;
        public String nickName;
        public String signature;
        public String artState;
        public String phoneName;
        public String phoneNum;

        public boolean isSelected;

        public String sortLetters;
    }

}
