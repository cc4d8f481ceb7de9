/*
 * Turns a two-character size code into a Chinese paper-size name for display, using a fixed chain
 * of exact string comparisons.
 */
package com.evterel.utils;

public class NumberToString {

    /**
     * Codes run from "00" to "37", and several neighbouring codes give the same name: "03" and
     * "04" both return 三尺二开, and "09" to "11" all return 四尺二开. Matching is exact, so "5" or " 05"
     * does not match "05".
     */
    public static String workSize(String thirdClass) {
        String workSize;
        // The constant is on the left of each comparison, so a null code reaches the final else
        // instead of throwing.
        if ("00".equals(thirdClass)){
            workSize="非常规尺寸";
        }else if ("01".equals(thirdClass)){
            workSize="三尺全开";
        }else if ("02".equals(thirdClass)){
            workSize="三尺横批";
        }else if ("03".equals(thirdClass)){
            workSize="三尺二开";
        }else if ("04".equals(thirdClass)){
            workSize="三尺二开";
        }else if ("05".equals(thirdClass)){
            workSize="三尺斗方";
        }else if ("06".equals(thirdClass)){
            workSize="三尺斗方";
        }else if ("07".equals(thirdClass)){
            workSize="四尺全开";
        }else if ("08".equals(thirdClass)){
            workSize="四尺横批";
        }else if ("09".equals(thirdClass)){
            workSize="四尺二开";
        }else if ("10".equals(thirdClass)){
            workSize="四尺二开";
        }else if ("11".equals(thirdClass)){
            workSize="四尺二开";
        }else if ("12".equals(thirdClass)){
            // Code "12" shares the fallback name used for "00" and for unknown codes.
            workSize="非常规尺寸";
        }else if ("13".equals(thirdClass)){
            workSize="四尺三开";
        }else if ("14".equals(thirdClass)){
            workSize="四尺三开";
        }else if ("15".equals(thirdClass)){
            workSize="四尺四开";
        }else if ("16".equals(thirdClass)){
            workSize="四尺四开";
        }else if ("17".equals(thirdClass)){
            workSize="四尺六开";
        }else if ("18".equals(thirdClass)){
            workSize="四尺六开";
        }else if ("19".equals(thirdClass)){
            workSize="四尺八开";
        }else if ("20".equals(thirdClass)){
            workSize="五尺全开";
        }else if ("21".equals(thirdClass)){
            workSize="五尺横批";
        }else if ("22".equals(thirdClass)){
            workSize="五尺二开";
        }else if ("23".equals(thirdClass)){
            workSize="五尺二开";
        }else if ("24".equals(thirdClass)){
            workSize="五尺二开";
        }else if ("25".equals(thirdClass)){
            workSize="五尺二开";
        }else if ("26".equals(thirdClass)){
            workSize="六尺全开";
        }else if ("27".equals(thirdClass)){
            workSize="六尺三开";
        }else if ("28".equals(thirdClass)){
            workSize="六尺三开";
        }else if ("29".equals(thirdClass)){
            workSize="六尺二开";
        }else if ("30".equals(thirdClass)){
            workSize="六尺二开";
        }else if ("31".equals(thirdClass)){
            workSize="六尺斗方";
        }else if ("32".equals(thirdClass)){
            workSize="六尺斗方";
        }else if ("33".equals(thirdClass)){
            workSize="八尺全开";
        }else if ("34".equals(thirdClass)){
            workSize="八尺屏";
        }else if ("35".equals(thirdClass)){
            workSize="一丈二尺";
        }else if ("36".equals(thirdClass)){
            workSize="一丈八尺";
        }else if ("37".equals(thirdClass)){
            workSize="一丈六尺";
        }
        else {
            // Any other input, including null, an empty string or a code above "37", gets the
            // non-standard-size name, the same one as "00".
            workSize="非常规尺寸";
        }
            return workSize;
    }
}
