/*
 * Gson target for a user search reply. data holds a total count and one page of matching users.
 */
package com.evterel.fragment.attention.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionSearchPersonBean implements Serializable {

    public Data data;
    public String state;
    public String message;

    public class Data implements Serializable {

        public int count;
        public List<Users> users;

        public class Users implements Serializable {

            public String nickName;
            public String signature;
            public String portrait;
            /**
             * Both lists are raw, so Gson picks element types from the JSON.
             */
            public List hobbies;
            public List identity;
            public String userType;
            public String userId;
            public String userState;
        }
    }

}
