package com.evterel.fragment.homepage.bean;

/**
 * 登录用户的信息 (getUserMess 的回复)
 */
public class UserInfoBean {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String nickName;
        private String portrait;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }
    }
}
