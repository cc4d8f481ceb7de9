/*
 * Serializable model of a paged reply for followed users. It holds state and message, plus data
 * with count, page, pageCount and the focus list of users.
 */
package com.evterel.fragment.me.artfriend.bean;

import java.io.Serializable;
import java.util.List;

public class ConcernBean implements Serializable {
    public Data data;
    public String message;
    public String state;

    public class Data implements Serializable {

        public int count;
        public List<Focus> focus;
        public int page;
        public int pageCount;

        public class Focus implements Serializable {
            public List hobbies;
            public List identity;
            public String nickName;
            public String portrait;
            public String relation;
            public String userId;

            /**
             * relation is the only field with accessors; the other fields are read and written
             * directly.
             */
            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }
        }
    }
}
