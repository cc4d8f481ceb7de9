/*
 * Three-level Serializable holder. The bean keeps data, state and message, and Data keeps page,
 * count and a list of Liker entries, each with portrait and userId. Each of the three classes has
 * the same reflective toString, so printing the bean also prints Data and, through List.toString,
 * every Liker.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class ArtCircleDetailIconBean implements Serializable {

    public Data data;
    public String state;
    public String message;



    public class Data implements Serializable{
        /**
         * Takes public fields from getFields, in an order the JVM does not fix. For each it
         * appends name=value, a newline and a comma, skipping any field whose read throws. The
         * final comma is then cut, so page=1, count=2, liker=null prints like
         * Data[page=1\n,count=2\n,liker=null\n].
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

        public int page;
        public int count;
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
            public String userId;
        }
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

}
