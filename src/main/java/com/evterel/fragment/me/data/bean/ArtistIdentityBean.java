/*
 * Describes one painting by name, numeric id and image, with an isChangeBg flag, and its fields
 * are public yet also have getters and setters, so either route reads the same value.
 */
package com.evterel.fragment.me.data.bean;

public class ArtistIdentityBean {
    /**
     * Starts false, and paintingId starts at 0, until a setter or a direct write changes them.
     */
    public boolean isChangeBg;
    public String paintingName;
    public int paintingId;
    public String paintingImg;

    public boolean isChangeBg() {
        return isChangeBg;
    }

    public void setChangeBg(boolean changeBg) {
        isChangeBg = changeBg;
    }

    public String getPaintingName() {
        return paintingName;
    }

    public void setPaintingName(String paintingName) {
        this.paintingName = paintingName;
    }

    public int getPaintingId() {
        return paintingId;
    }

    public void setPaintingId(int paintingId) {
        this.paintingId = paintingId;
    }

    public String getPaintingImg() {
        return paintingImg;
    }

    public void setPaintingImg(String paintingImg) {
        this.paintingImg = paintingImg;
    }
}
