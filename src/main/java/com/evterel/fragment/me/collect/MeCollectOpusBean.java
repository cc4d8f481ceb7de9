/*
 * Gson target for the saved-works response: state and message describe the outcome, and data holds
 * one DataBean per collected work with its name, author and main picture path.
 */
package com.evterel.fragment.me.collect;

import java.io.Serializable;
import java.util.List;

/**
 * 我收藏的作品 返回数据
 */
public class MeCollectOpusBean implements Serializable {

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

    public static class DataBean implements Serializable {
        /**
         * A string here, unlike the int albumId in the album bean.
         */
        private String worksId;
        private String worksName;
        private String nickName;
        private String portrait;
        private String mainExhiPic;

        public String getWorksId() {
            return worksId;
        }

        public String getWorksName() {
            return worksName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getMainExhiPic() {
            return mainExhiPic;
        }
    }
}
