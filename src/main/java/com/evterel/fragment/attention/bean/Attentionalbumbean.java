/*
 * Holds the list of followed albums: a state string, a server message and one DataBean per album.
 * Each DataBean carries the album's identity, owner display data, cover path and two counters. The
 * DataBean fields have no setters and keep their defaults unless set directly.
 */
package com.evterel.fragment.attention.bean;

import java.util.List;

/**
 * 关注的画册列表
 */
public class Attentionalbumbean {

    private String state;
    private String message;
    /**
     * Null, not empty, when unset; the numeric album fields default to 0.
     */
    private List<DataBean> data;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int albumId;
        private String title;
        private String nickName;
        private String portrait;
        private String coverPath;
        private int focusCount;
        private int browseCount;

        public int getAlbumId() {
            return albumId;
        }

        public String getTitle() {
            return title;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public int getFocusCount() {
            return focusCount;
        }

        public int getBrowseCount() {
            return browseCount;
        }
    }
}
