/*
 * Holds three public strings, message, desc and state; no behaviour.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleDelCommentBean implements Serializable {
    public String message;
    public String desc;
    public String state;
}
