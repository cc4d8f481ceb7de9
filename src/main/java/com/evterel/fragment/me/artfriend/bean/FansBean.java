/*
 * Serializable model of a paged fans reply. Its data part holds count, page, pageCount and a list
 * of Fans entries stored in the field named focus.
 */
package com.evterel.fragment.me.artfriend.bean;

import java.io.Serializable;
import java.util.List;

public class FansBean implements Serializable {
    public Data data;
    public String message;
    public String state;

    public class Data implements Serializable {

        public int count;
        public List<Fans> focus;
        public int page;
        public int pageCount;

        public class Fans implements Serializable {
            public List hobbies;
            public List identity;
            public String nickName;
            public String portrait;
            public String relation;
            public String userId;

            /**
             * relation is the only Fans field with accessors; the other fields are public and used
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
