/*
 * Holds a paged account-record response: a state, message and description, paging counters stored
 * as strings, and a list of records. Each record has an amount, a profile text and a nested time
 * object. The inner classes are non-static, so each instance belongs to an enclosing instance.
 */
package com.evterel.fragment.shoppingmall.activity.sell.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 流水记录bean
 *
 */

public class QueryAcctRecordBean  implements Serializable {
    public  String state;
    public  String message;

    public  String desc;
    public Data data;


    public class Data implements Serializable {
        public  String currentPage;
        public  String pageSize;
        public  String totalPage;
        public  String allRow;
        public List<Record>  list;

        public class Record implements Serializable{

            public  RecordTime time;
            public  String  sumAmount;
            public  String profile;

            public class RecordTime implements Serializable{
                /**
                 * Kept as a string; the record adapter parses it as epoch milliseconds.
                 */
                public  String time;
            }
        }
    }
}
