package com.evterel.fragment.homepage.bean;

import java.util.List;

/**
 * 资讯列表 (分页)
 */
public class HomeInfoBean {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pageCount;
        private List<NewsBean> news;

        public int getPageCount() {
            return pageCount;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public static class NewsBean {
            private int newsId;
            private String newsTitle;
            private String newsImage;
            private String originalLink;
            private UpdateTimeBean updateTime;

            public int getNewsId() {
                return newsId;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getNewsImage() {
                return newsImage;
            }

            public String getOriginalLink() {
                return originalLink;
            }

            public UpdateTimeBean getUpdateTime() {
                return updateTime;
            }

            public static class UpdateTimeBean {
                private long time;

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
