package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

/**
 * Result of publishing a post. It holds only the status strings.
 */
public class ArtCirclePublishBean implements Serializable {

    public String message;
    public String desc;
    public String state;

}
