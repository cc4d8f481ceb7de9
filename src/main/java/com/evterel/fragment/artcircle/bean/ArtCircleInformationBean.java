/*
 * Four-level Serializable holder. The bean carries data, state and message, and Data carries
 * paging ints and a list of Informs. Each Informs carries ids, names, portraits, content, an image
 * path list, an int type and an InformTime. All four classes share one reflective toString, so
 * printing the bean walks down through Data, each Informs via List.toString, and its InformTime.
 * Fields are public and filled from outside.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ArtCircleInformationBean implements Serializable {

    public Data data;
    public String state;
    public String message;

    /**
     * Reads public fields with getFields, in an order the JVM leaves unspecified, and appends
     * name=value, a newline and a comma for each. A field whose read throws is skipped silently.
     * When at least one field exists, the last character (the trailing comma) is dropped, so
     * state="1" and null data and message give something like
     * ArtCircleInformationBean[data=null\n,state=1\n,message=null\n].
     */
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

        /**
         * These paging values are plain ints and read 0 when never set.
         */
        public int pageCount;
        public int page;
        public int count;
        public List<Informs> informs;

        /**
         * Non-static inner class, so each instance keeps a hidden reference to its enclosing Data.
         * That reference is not a public field, so getFields does not return it and toString never
         * prints it.
         */
        public class Informs implements Serializable{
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

            public String likeUserId;
            public String blogContent;
            public String blogNickName;
            public int blogId;
            public InformTime informTime;
            public String blogType;
            public String content;
            public String blogUserId;
            public int informId;
            public String likeNickName;
            public String commentUserId;
            public String commentPortrait;
            public String commentNickName;
            public int informType;
            /**
             * 评论成员变量
             */
            public int commentLevel;
            public int commentId;
            public List<String> blogImgPath;
            public String blogPortrait;
            public String likePortrait;

            public class InformTime implements Serializable{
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
                 * Boxed Long, so it can be null, unlike the int fields above, which default to 0.
                 */
                public Long time;
            }
        }
    }
}
