/*
 * Serializable holder for a paged list of Comments. The bean carries data, state and message, Data
 * carries page, count, pageCount and the list, and each Comments carries user, receiver and
 * content fields plus a CommentTime. All four classes share one reflective toString, so printing
 * the bean descends through every comment. Data also exposes count through getCount and setCount,
 * which act on the same public field.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ArtCirclePinglunBean implements Serializable {

    public Data data;
    public String state;
    public String message;

    @Override
    public String toString() {
        String className = getClass().getSimpleName();
        Field[] fields = getClass().getFields();
        String info="";
        for (Field field : getClass().getFields()) {
            try {
                info+=field.getName()+"="+field.get(this)+"\n"+",";
            } catch (Exception e) {
            }
        }
        return className+"["+(fields.length==0?info:info.substring(0,info.length()-1))+"]";
    }

    public class Data implements Serializable{

        /**
         * Reads and writes the public count field declared below; page and pageCount have no such
         * accessors.
         */
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            String className = getClass().getSimpleName();
            Field[] fields = getClass().getFields();
            String info="";
            for (Field field : getClass().getFields()) {
                try {
                    info+=field.getName()+"="+field.get(this)+"\n"+",";
                } catch (Exception e) {
                }
            }
            return className+"["+(fields.length==0?info:info.substring(0,info.length()-1))+"]";
        }

        public int page;
        public int count;
        public int pageCount;
        public List<Comments> comments;

        public class Comments implements Serializable{
            @Override
            public String toString() {
                String className = getClass().getSimpleName();
                Field[] fields = getClass().getFields();
                String info="";
                for (Field field : getClass().getFields()) {
                    try {
                        info+=field.getName()+"="+field.get(this)+"\n"+",";
                    } catch (Exception e) {
                    }
                }
                return className+"["+(fields.length==0?info:info.substring(0,info.length()-1))+"]";
            }

            public String portrait;
            /**
             * Printed through CommentTime.toString, so each comment's text holds a nested
             * bracketed block.
             */
            public CommentTime commentTime;
            public int commentId;
            public String content;
            public String receNick;
            public String receId;
            public String nickName;
            public int commentLevel;
            public String userId;

            public class CommentTime implements Serializable{
                @Override
                public String toString() {
                    String className = getClass().getSimpleName();
                    Field[] fields = getClass().getFields();
                    String info="";
                    for (Field field : getClass().getFields()) {
                        try {
                            info+=field.getName()+"="+field.get(this)+"\n"+",";
                        } catch (Exception e) {
                        }
                    }
                    return className+"["+(fields.length==0?info:info.substring(0,info.length()-1))+"]";
                }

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
                 * Boxed Long and may be null, while the int parts default to 0.
                 */
                public Long time;
            }
        }
    }
}
