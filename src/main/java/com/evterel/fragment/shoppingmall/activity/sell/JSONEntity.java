/*
 * Holds one tag's text plus a background-change flag, through plain getters and setters.
 */
package com.evterel.fragment.shoppingmall.activity.sell;

//专长，标签实体类
public class JSONEntity {
    private String hobby;
    private boolean isChangeBg;

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public boolean isChangeBg() {
        return isChangeBg;
    }

    public void setChangeBg(boolean isChangeBg) {
        this.isChangeBg = isChangeBg;
    }
}
