/*
 * Holds the reply for a single album: its name, detail, cover, layout, music and show state, the
 * paging counters, the owner's UserCoreInfo and a list of picture records. Every nested class
 * implements Serializable, so the whole object graph can go through Java serialization as long as
 * its fields hold these types.
 */
package com.evterel.fragment.me.myhuace.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OneXiangCeEntity implements Serializable {
    public String message;
    public String state;
    public Data data;

    public class Data implements Serializable {
        public String albumDetail;
        public String showState;
        public String coverUrl;
        public String albumName;
        public String layoutId;
        public int page;
        public int pageCount;
        public int count;
        public UserCoreInfo userCoreInfo;
        public ArrayList<picture> pictures;
        public String albumId;
        public String musicId;

        public class UserCoreInfo implements Serializable {
            public String signature;
            public String nickName;
            public String portrait;
            public String userId;
        }
        public class picture implements Serializable {
            public String photoUrl;
            public int sort;
            public String photoId;
            public boolean isSelected=false;

        }
    }
}
