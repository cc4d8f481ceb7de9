package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

/**
 * Result of a like request. It holds only the status strings.
 */
public class ArtCircleZanBean implements Serializable {

    public String message;
    public String desc;
    public String state;

}
