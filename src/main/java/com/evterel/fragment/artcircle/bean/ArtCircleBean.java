/*
 * Holds one page of the art-circle feed as public fields: state and message sit beside Data, which
 * carries the paging counters and the list of Blogs, each with a nested PublishTime. Every level
 * implements Serializable, and because Data, Blogs and PublishTime are non-static inner classes,
 * each instance keeps a hidden reference to its enclosing object. Serializing a single Blogs
 * therefore also serializes the Data and ArtCircleBean around it.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of the art-circle feed (reply of ObtainArtBlogUrl).
 */
public class ArtCircleBean implements Serializable {

    public Data data;
    public String state;
    public String message;

    public class Data implements Serializable{

        public int count;
        public int page;
        public int pageCount;
        /**
         * Each entry is one post; blogPath lists that post's image paths, and identity and hobbies
         * are plain string lists.
         */
        public List<Blogs> blogs;

        public class Blogs implements Serializable{

            public String portrait;
            public String nickName;
            public String userId;
            public String content;
            public int clicks;
            public List<String> identity;
            public int comments;
            public String type;
            public int likes;
            public String relation;
            public int blogId;
            public String signature;
            public PublishTime publishTime;
            public String like;
            public List<String> hobbies;
            public List<String> blogPath;

            /**
             * Only like, likes, comments and relation have accessors; every other field is read
             * and written directly.
             */
            public String getLike() {
                return like;
            }

            public void setLike(String like) {
                this.like = like;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getComments() {
                return comments;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public class PublishTime implements Serializable{
                public int year;
                public int month;
                public int date;
                public int day;
                public int hours;
                public int minutes;
                public int seconds;
                public int timezoneOffset;
                public int nanos;
                /**
                 * A boxed Long, unlike the int fields beside it, so it stays null rather than 0
                 * when it is never set.
                 */
                public Long time;
            }
        }
    }
}
