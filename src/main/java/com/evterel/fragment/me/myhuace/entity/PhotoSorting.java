/*
 * Reorders a list of HashMap rows, each holding an Integer "sort" key, when one row is moved from
 * index before to index after. Keys are spaced 1024 apart, so a moved row can usually take the
 * midpoint of its new neighbours and be the only row whose key changes. When no integer gap is
 * left, resetOrder renumbers every row first. adjustDataOrder changes the given list and its maps
 * in place.
 */
package com.evterel.fragment.me.myhuace.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoSorting {

    private static final String TAG = "PhotoSorting";

    /**
     * Gives the exact midpoint, or -1 when the sum is odd or after - before is below 2. For
     * example, 1024 and 2048 give 1536, 4 and 6 give 5, and 4 and 5 give -1.
     */
    public static int getMiddleValue(int before, int after) {
        int sun = before + after;
        int sub = after - before;
        int resNum = -1;
        if (sun % 2 == 0) {
            resNum = sun / 2;
            if (sub / 2 < 1) {
                resNum = -1;
            }

        }
        return resNum;
    }


    /**
     * Sets each row's sort to (index + 1) * 1024 in list order, in place, and returns the same
     * list.
     */
    public static ArrayList<HashMap> resetOrder(ArrayList<HashMap> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int newNum = (i + 1) * 1024;
            list.get(i).put("sort", newNum);
        }
        return list;
    }

    /**
     * Returns "resList", the list in its new order, and "sortList", the rows whose key changed.
     * sortList is only the moved row when a gap was found, and the whole list after a renumbering.
     */
    public static HashMap<String, Object> adjustDataOrder(int before, int after, ArrayList<HashMap> mmap) {
        String beforeMap = mmap.toString();
        Log.d(TAG, "adjustDataOrder: " + beforeMap);
        HashMap<String, Object> map = new HashMap<>();
        ArrayList<HashMap> resList = new ArrayList<>();
        HashMap<String, Object> resMap = new HashMap<>();
        int min, max;
        ArrayList<HashMap> sortList = new ArrayList<>();
        // Moving to the front: the row gets half the new first row's key. If the first key is 1 or
        // less, the rest is renumbered first, giving 1024 / 2 = 512.
        if (after == 0) {
            if ((int) mmap.get(0).get("sort") <= 1) {
                map = mmap.get(before);
                mmap.remove(before);
                resList = resetOrder(mmap);
                map.put("sort", ((int) mmap.get(after).get("sort")) / 2);
                resList.add(after, map);
                sortList = resList;
            } else {
                map = mmap.get(before);
                mmap.remove(before);
                map.put("sort", ((int) mmap.get(after).get("sort")) / 2);
                mmap.add(after, map);
                resList = mmap;
                sortList.add(map);
            }
        } else {
            if (before < after) {
                System.out.print("从前往后挪");
                // Moving onto the last slot: the row gets the old last key plus 1024. Past 1024 *
                // 200, the rest is renumbered instead and the row gets size * 1024, e.g. 5120 for
                // five rows.
                if (after + 1 == mmap.size()) {
                    int nowSort = (int) mmap.get(after).get("sort");
                    if (nowSort > 1024 * 200) {
                        map = mmap.get(before);
                        mmap.remove(before);
                        resList = resetOrder(mmap);
                        map.put("sort", (int) resList.get(after - 1).get("sort") + 1024);
                        resList.add(after, map);
                        sortList = resList;
                    } else {
                        map = mmap.get(before);
                        mmap.remove(before);
                        map.put("sort", nowSort + 1024);
                        mmap.add(after, map);
                        resList = mmap;
                        sortList.add(map);
                    }
                } else {
                    System.out.print("美诺到最后");
                    map = mmap.get(before);
                    // These are read before removal. With before < after, removing the row shifts
                    // them to after - 1 and after, so inserting at after lands between them.
                    min = (int) mmap.get(after).get("sort");
                    max = (int) mmap.get(after + 1).get("sort");
                    if (getMiddleValue(min, max) > 1) {
                        mmap.remove(before);
                        map.put("sort", getMiddleValue(min, max));
                        mmap.add(after, map);
                        resList = mmap;
                        sortList.add(map);
                    } else {
                        // Renumbering the full list, moved row included, opens a 1024 gap. For
                        // after = 2 the neighbours become 3072 and 4096, and the row gets 3584.
                        resList = resetOrder(mmap);
                        min = (int) resList.get(after).get("sort");
                        max = (int) resList.get(after + 1).get("sort");
                        mmap.remove(before);
                        map.put("sort", getMiddleValue(min, max));
                        resList.add(after, map);
                        sortList = resList;
                    }
                }
            } else {
                map = mmap.get(before);
                // Otherwise (before >= after), rows ahead of the removed index keep their places,
                // so the row goes between after - 1 and after, with a renumbering first when they
                // have no midpoint.
                min = (int) mmap.get(after - 1).get("sort");
                max = (int) mmap.get(after).get("sort");
                if (getMiddleValue(min, max) > 1) {
                    mmap.remove(before);
                    map.put("sort", getMiddleValue(min, max));
                    mmap.add(after, map);
                    resList = mmap;
                    sortList.add(map);
                } else {
                    resList = resetOrder(mmap);
                    min = (int) resList.get(after - 1).get("sort");
                    max = (int) resList.get(after).get("sort");
                    mmap.remove(before);
                    map.put("sort", getMiddleValue(min, max));
                    resList.add(after, map);
                    sortList = resList;
                }
            }
        }
        System.out.print("resListresListresListresListresList" + resList);
        System.out.print("sortListsortListsortListsortList" + sortList);

        resMap.put("resList", resList);
        resMap.put("sortList", sortList);
        System.out.println("模拟数据调整完成：" + resList.toString());


        return resMap;
    }


    /**
     * Builds five rows keyed 1024 to 5120. Moving index 4 to 0 gives keys 512, 1024, 2048, 3072,
     * 4096, with only the moved row in sortList.
     */
    public static void main(String args[]) {

        ArrayList<HashMap> list = new ArrayList<HashMap>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phoneId", "1");
        map.put("sort", 1024);
        list.add(map);

        HashMap map2 = new HashMap();
        map2.put("phoneId", "2");
        map2.put("sort", 2048);
        list.add(map2);

        HashMap map3 = new HashMap();
        map3.put("phoneId", "3");
        map3.put("sort", 3072);
        list.add(map3);

        HashMap map4 = new HashMap();
        map4.put("phoneId", "4");
        map4.put("sort", 4096);
        list.add(map4);

        HashMap map5 = new HashMap();
        map5.put("phoneId", "5");
        map5.put("sort", 5120);
        list.add(map5);
        System.out.println("模拟数据完成：" + list.toString());
        adjustDataOrder(4, 0, list);

    }
}
