/*
 * Pairs an identity string with an isChangeBg flag, both private and reached only through their
 * getter and setter, and the flag starts false.
 */
package com.evterel.fragment.me.data.bean;

public class IdentityBean {
    private String identity;
    private boolean isChangeBg;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isChangeBg() {
        return isChangeBg;
    }

    public void setChangeBg(boolean changeBg) {
        isChangeBg = changeBg;
    }
}
