/*
 * Pairs a hobby string with an isChangeBg flag, both private and reached only through their getter
 * and setter, and the flag starts false.
 */
package com.evterel.fragment.me.data.bean;

public class HobbyBean {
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

    public void setChangeBg(boolean changeBg) {
        isChangeBg = changeBg;
    }
}
