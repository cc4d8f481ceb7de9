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

        /** 与热门资讯的条目相同 */
        public static class NewsBean extends HomeNewsBean.DataBean.NewsBean {
        }
    }
}
