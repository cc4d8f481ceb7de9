/*
 * Mirrors the JSON reply of the prize list request, which FragmentWinning parses with Gson: state
 * and message at the top, then data with count, page, pageCount and the prizes list, each prize
 * holding content, haveTime, prizeId and an addTime timestamp.
 */
package com.evterel.fragment.me.data.persondata.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class WinningEntity implements Serializable {
    public Data data;
    public String message;
    public String state;

    public class Data {
        public int count;
        public int page;
        public int pageCount;
        public ArrayList<Prizes> prizes;

        public class Prizes {
            public AddTime addTime;
            public String content;
            public String haveTime;
            public int prizeId;

            public class AddTime {
                public long time;
            }
        }
    }
}
