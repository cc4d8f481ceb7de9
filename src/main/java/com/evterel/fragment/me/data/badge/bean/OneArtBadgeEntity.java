/*
 * Mirrors a response whose data is a list of badge records, each pairing a badgeId with its
 * badgeState.
 */
package com.evterel.fragment.me.data.badge.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OneArtBadgeEntity implements Serializable {


    public String state;
    public String message;
    public ArrayList<Data> data;
    public String desc;

    public class Data {
        public String badgeId;
        public String badgeState;
    }
}
