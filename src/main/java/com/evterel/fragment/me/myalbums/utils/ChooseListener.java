/*
 * Callback that passes a map of chosen ids to its listener.
 */
package com.evterel.fragment.me.myalbums.utils;

import java.util.Map;

public interface ChooseListener {
    void ChooseIds(Map<String,String> ids);
}
