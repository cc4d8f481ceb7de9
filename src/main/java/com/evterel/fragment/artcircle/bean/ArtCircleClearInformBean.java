/*
 * Serializable holder with three public string fields: message, desc, state.
 */
package com.evterel.fragment.artcircle.bean;

import java.io.Serializable;

public class ArtCircleClearInformBean implements Serializable {
    public String message;
    public String desc;
    public String state;
}
