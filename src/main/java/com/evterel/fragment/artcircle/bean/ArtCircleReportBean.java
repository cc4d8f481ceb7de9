package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

/**
 * Result of a report request. It holds only the status strings.
 */
public class ArtCircleReportBean implements Serializable {
    public String message;
    public String desc;
    public String state;
}
