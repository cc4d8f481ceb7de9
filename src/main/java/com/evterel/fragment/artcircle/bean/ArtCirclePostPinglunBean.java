package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

/**
 * Result of posting a comment. It holds only the status strings.
 */
public class ArtCirclePostPinglunBean implements Serializable {

    public String message;
    public String desc;
    public String state;

}
