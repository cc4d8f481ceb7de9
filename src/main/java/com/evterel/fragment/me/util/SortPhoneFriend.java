/*
 * Regroups a list of phone-contact friend entries by their sortLetters value, in the order A
 * through Z followed by "#", and returns the regrouped list. A single static method does the work.
 * It makes one linear pass over the input for each bucket, 27 passes in all, and appends matches
 * into a static list that it clears at the start of every call and then returns. Because that list
 * is shared, the next call empties and refills the result of the previous one, so a caller that
 * must keep a result should copy it first.
 */
package com.evterel.fragment.me.util;

import android.util.Log;

import com.evterel.fragment.me.artfriend.entity.PhoneFriendShowEntity;

import java.util.ArrayList;

public class SortPhoneFriend {

    private static final String TAG = "SortPhoneFriend";
    /**
     * Holds the output of the latest Sort call and is the very list returned, so callers receive
     * the same instance each time rather than a fresh one.
     */
    private static ArrayList<PhoneFriendShowEntity.Data> phoneFriends = new ArrayList<PhoneFriendShowEntity.Data>();
    private static ArrayList<String> letters = new ArrayList<String>();

    /**
     * Entries keep their input order inside each bucket, so the grouping is stable. Example: input
     * Bo(B), Al(A), 12(#), Bea(B) gives Al, Bo, Bea, 12. Matching is an exact, case-sensitive
     * string compare, so an entry whose sortLetters is lowercase, longer than one character, or
     * null is left out of the result. An empty input yields an empty list, and a null input fails
     * on the first size() call.
     */
    public static ArrayList<PhoneFriendShowEntity.Data> Sort(ArrayList<PhoneFriendShowEntity.Data> friendNames) {
        if (phoneFriends != null) {
            // Clearing first drops the previous call's result, which is why an earlier returned
            // reference changes after this runs.
            phoneFriends.clear();
        }
        for (int i = 0; i < friendNames.size(); i++) {
            // Putting the constant first means a null sortLetters just fails the match instead of
            // throwing.
            if ("A".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));
            }
        }
        Log.d(TAG, "Sort: "+letters);


        // Each following loop rescans the whole input for one more letter, so the cost is 27 times
        // the input size. The order of these loops is the order of the output groups.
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

        // The "#" bucket comes last, so entries filed under it land after every lettered entry,
        // for example after Z.
        for (int i = 0; i < friendNames.size(); i++) {
            if ("#".equals(friendNames.get(i).sortLetters)) {
                phoneFriends.add(friendNames.get(i));

            }
        }


        // An entry object listed twice in the input appears twice here, since nothing removes
        // duplicates.
        return phoneFriends;
    }

}
