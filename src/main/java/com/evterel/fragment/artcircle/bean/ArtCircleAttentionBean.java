/*
 * Plain Serializable holder of three public strings: message, desc and state.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleAttentionBean implements Serializable {
    public String message;
    public String desc;
    public String state;
}
