/*
 * Serializable holder of public string fields message, desc and state.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleDeleteArtsBean implements Serializable {
    public String message;
    public String desc;
    public String state;
}
