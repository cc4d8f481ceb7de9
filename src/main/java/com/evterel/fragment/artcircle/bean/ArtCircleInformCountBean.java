/*
 * Holds message, desc, state and a nested Data carrying one int count.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleInformCountBean implements Serializable {
    public String message;
    public String desc;
    public String state;
    public Data data;

    public class Data implements Serializable{
        public int count;
    }
}
