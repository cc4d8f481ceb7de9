/*
 * Serializable holder for a paged list of Liker entries. The bean carries data, state and message,
 * and Data carries page, count, pageCount and the list. Each Liker carries profile strings, two
 * raw lists, a relation string and a LikeTime. All four classes share one reflective toString, so
 * printing the bean descends into every Liker and its LikeTime. Liker adds getters and setters
 * only for userId and relation.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ArtCircleZanDetailBean implements Serializable {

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
        public List<Liker> liker;

        public class Liker implements Serializable{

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
            public String nickName;
            public String userId;
            /**
             * Raw Lists, as is hobbies below, so element types are not checked and each element
             * needs a cast.
             */
            public List identity;
            public List hobbies;
            public String signature;
            public String relation;
            public LikeTime likeTime;

            /**
             * These accessors wrap the public fields directly; the other Liker fields have none.
             */
            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getRelation() {
                return relation;
            }

            public void setRelation(String relation) {
                this.relation = relation;
            }

            public class LikeTime implements Serializable{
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
                 * Boxed Long, so it can be null while the ints default to 0.
                 */
                public Long time;
            }
        }
    }
}
