package com.evterel.fragment.homepage.bean;

import java.util.List;

/**
 * 首页顶部轮播图
 */
public class HomeTopnewsBean {

    private String state;
    private DataBean data;

    public String getState() {
        return state;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannersBean> banners;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public static class BannersBean {
            private int bannerId;
            private String title;
            private String imagePath;
            private String linkUrl;

            public int getBannerId() {
                return bannerId;
            }

            public String getTitle() {
                return title;
            }

            public String getImagePath() {
                return imagePath;
            }

            public String getLinkUrl() {
                return linkUrl;
            }
        }
    }
}
