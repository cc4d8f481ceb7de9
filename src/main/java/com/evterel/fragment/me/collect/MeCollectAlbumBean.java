/*
 * Gson target for the saved-albums response: state and message describe the outcome, and data
 * holds one DataBean per collected album, with ids and counts as ints and the collection time as a
 * nested object.
 */
package com.evterel.fragment.me.collect;

import java.io.Serializable;
import java.util.List;

/**
 * 我收藏的画册 返回数据
 */
public class MeCollectAlbumBean implements Serializable {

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
        private int albumId;
        private String title;
        private String coverPath;
        private String nickName;
        private String portrait;
        private int focusCount;
        private int browseCount;
        /**
         * The server sends the collection time as an object with a time field, so it is wrapped;
         * read the value through getCollectionTime().getTime(), which fails if the object is
         * absent.
         */
        private CollectionTimeBean collectionTime;

        public int getAlbumId() {
            return albumId;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public int getBrowseCount() {
            return browseCount;
        }

        public CollectionTimeBean getCollectionTime() {
            return collectionTime;
        }

        public static class CollectionTimeBean implements Serializable {
            /**
             * Stays 0 when the key is missing, because Gson leaves primitives at their default.
             */
            private long time;

            public long getTime() {
                return time;
            }
        }
    }
}
