/*
 * Regroups a list of friend-request entries by their sortLetters value into the order A through Z
 * and then "#". It uses the same scheme as the phone-friend sorter, but for a different entry type
 * and with its own static list. The one static method clears that list, scans the input once per
 * bucket, 27 scans in all, appends every match and returns the list itself. A later call therefore
 * empties and refills what an earlier call returned, while results from the phone-friend sorter
 * live in a separate list and are not affected.
 */
package com.evterel.fragment.me.util;

import android.util.Log;

import com.evterel.fragment.me.data.badge.bean.RequestFriendEntity;

import java.util.ArrayList;

public class SortRequestFriend {

    /**
     * The tag string matches the one the phone-friend sorter uses, so log output from both classes
     * appears under the same tag.
     */
    private static final String TAG = "SortPhoneFriend";
    /**
     * Reused output buffer: it is the object every call returns, so a caller that holds on to a
     * result across calls needs a copy.
     */
    private static ArrayList<RequestFriendEntity.Data> phoneFriends = new ArrayList<RequestFriendEntity.Data>();
    private static ArrayList<String> letters = new ArrayList<String>();

    /**
     * Order inside each bucket follows input order. Example: requests Cy(C), Ann(A), Cal(C), 7(#)
     * come back as Ann, Cy, Cal, 7. Only the exact uppercase letters and "#" match, so lowercase,
     * multi-character or null sortLetters values are dropped. Empty input returns an empty list,
     * and null input throws at the first size() call.
     */
    public static ArrayList<RequestFriendEntity.Data> Sort(ArrayList<RequestFriendEntity.Data> friendNames) {
        if (phoneFriends != null) {
            // Without this clear, entries from the previous call would stay at the front of the
            // result.
            phoneFriends.clear();
        }
        for (int i = 0; i < friendNames.size(); i++) {
            // Calling equals on the literal keeps a null sortLetters from throwing; such an entry
            // simply matches no bucket.
            if ("A".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));
            }
        }
        Log.d(TAG, "Sort: "+letters);


        // Each later loop handles one more letter over the full input, so work grows as 27 times
        // the input size, and reordering these loops reorders the output groups.
        for (int i = 0; i < friendNames.size(); i++) {
            if ("B".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("C".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        for (int i = 0; i < friendNames.size(); i++) {
            if ("D".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        for (int i = 0; i < friendNames.size(); i++) {
            if ("E".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("F".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        for (int i = 0; i < friendNames.size(); i++) {
            if ("G".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("H".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("I".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("J".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("K".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("L".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        for (int i = 0; i < friendNames.size(); i++) {
            if ("M".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("N".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("O".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("P".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("Q".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("R".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("S".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("T".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("U".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("V".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        for (int i = 0; i < friendNames.size(); i++) {
            if ("W".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("X".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("Y".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        for (int i = 0; i < friendNames.size(); i++) {
            if ("Z".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }

        // The "#" loop runs last, so its entries always follow the lettered ones.
        for (int i = 0; i < friendNames.size(); i++) {
            if ("#".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        // Duplicated entry objects in the input are kept as duplicates, one per occurrence.
        return phoneFriends;
    }

}
