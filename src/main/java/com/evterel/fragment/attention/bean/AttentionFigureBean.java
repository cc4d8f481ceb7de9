/*
 * Holds one page of followed people: a state string plus a data block with a page count and the
 * list of people. Only the outer class has setters. The nested classes offer getters alone, so
 * their values can arrive only by setting private fields directly, as a reflection-based JSON
 * parser does.
 */
package com.evterel.fragment.attention.bean;

import java.util.List;

/**
 * 关注的人物列表
 */
public class AttentionFigureBean {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * pageCount stays 0 and focus stays null when nothing sets them, so callers must check the
         * list for null before iterating.
         */
        private int pageCount;
        private List<FocusBean> focus;

        public int getPageCount() {
            return pageCount;
        }

        public List<FocusBean> getFocus() {
            return focus;
        }

        public static class FocusBean {
            private String userId;
            private String signature;
            private String nickName;
            private String portrait;
            private int dcount;
            /**
             * Both tag lists are null, not empty, when unset.
             */
            private List<String> identity;
            private List<String> hobbies;

            public String getUserId() {
                return userId;
            }

            public String getSignature() {
                return signature;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPortrait() {
                return portrait;
            }

            public int getDcount() {
                return dcount;
            }

            public List<String> getIdentity() {
                return identity;
            }

            public List<String> getHobbies() {
                return hobbies;
            }
        }
    }
}
