/*
 * Gson target for the nearby-users response: state tells AddNearbyFriendsAct how to react
 * ('success', 'noLogin' or error), and data holds one DataBean per user. Gson fills the fields by
 * name, so they must match the JSON keys.
 */
package com.evterel.fragment.me.artfriend;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的人 返回数据
 */
public class AddNearbyBean implements Serializable {

    private String state;
    private String message;
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One nearby user; distance stays the server's string and is never parsed.
     */
    public static class DataBean implements Serializable {
        private String userId;
        private String nickName;
        private String signature;
        private String portrait;
        private String distance;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSignature() {
            return signature;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getDistance() {
            return distance;
        }
    }
}
