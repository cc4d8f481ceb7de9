package com.evterel.fragment.homepage.bean;

/**
 * 一条资讯的详情
 */
public class HomeNewsDetailsBean {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NewsBean news;

        public NewsBean getNews() {
            return news;
        }

        public static class NewsBean {
            private int newsId;
            private String newsTitle;
            private String newsContent;
            private String originalLink;
            private UpdateTimeBean updateTime;

            public int getNewsId() {
                return newsId;
            }

            public String getNewsTitle() {
                return newsTitle;
            }

            public String getNewsContent() {
                return newsContent;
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
