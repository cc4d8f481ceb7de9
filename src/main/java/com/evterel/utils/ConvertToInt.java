/*
 * Static converters that fall back to a caller-supplied default when the value is null or blank.
 */
package com.evterel.utils;

public class ConvertToInt {
    /**
     * Tries a plain integer parse first, then a double parse truncated toward zero: "3.9" gives 3,
     * "abc" gives the default.
     */
    public static final int convertToInt(Object obj, int defaultValue) {
        if (obj != null && !"".equals(obj.toString().trim())) {
            try {
                defaultValue = Integer.valueOf(obj.toString());
            } catch (Exception e) {
                try {
                    defaultValue = Double.valueOf(obj.toString()).intValue();
                } catch (Exception e1) {
                }
            }
        }

        return defaultValue;
    }

    /**
     * Returns obj.toString() untrimmed whenever it is not blank, otherwise the default.
     */
    public static final String convertToString(Object obj, String defaultValue) {
        if (obj != null && !"".equals(obj.toString().trim())) {
            try {
                defaultValue = obj.toString();
            } catch (Exception e) {
                try {
                    defaultValue = obj.toString();
                } catch (Exception e1) {
                }
            }
        }
        return defaultValue;
    }
}
