/*
 * Wraps a Map in a Serializable holder so it can be passed as one extra. Serializing it succeeds
 * only if the map and its values are serializable.
 */
package com.evterel.fragment.shoppingmall.shoppingcarts;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于在Intent中传递选中商品的Map
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
