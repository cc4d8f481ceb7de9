/*
 * Serializable holder for a paged list. The bean carries data, state and message, Data carries
 * count, page, pageCount and a list of Blogs, and each Blogs carries profile and content fields
 * plus a PublishTime. Unlike its siblings it has no toString. Blogs alone adds getters and
 * setters, and only for like, likes and relation; every other field is read and written directly.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.util.List;

public class ArtCirclePersonBean implements Serializable {

    public Data data;
    public String state;
    public String message;


    public class Data implements Serializable{
        public int count;
        public int page;
        public int pageCount;
        public List<Blogs> blogs;

        public class Blogs implements Serializable{

            public String portrait;
            public String nickName;
            public String userId;
            public String content;
            public int clicks;
            /**
             * Raw List, like hobbies below, so element types are unchecked and callers must cast
             * each element.
             */
            public List identity;
            public int comments;
            public String type;
            public int likes;
            public String relation;
            public int blogId;
            public String signature;
            public PublishTime publishTime;
            public String like;
            public List hobbies;
            public List<String> blogPath;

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
                 * Boxed Long can be null, while the int fields beside it default to 0.
                 */
                public Long time;
            }
        }
    }
}
