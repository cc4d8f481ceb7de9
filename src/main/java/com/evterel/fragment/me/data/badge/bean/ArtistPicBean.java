/*
 * Holds four text fields describing an identity (its name, picture path, services and title), each
 * read and written through a plain getter and setter pair, and is Serializable so a whole instance
 * can be stored or passed as one value.
 */
package com.evterel.fragment.me.data.badge.bean;

import java.io.Serializable;

public class ArtistPicBean implements Serializable {
    private String identityName;
    private String identityPicPath;
    private String identityServices;
    private String identityTitle;

    public String getIdentityName() {
        return identityName;
    }

    public void setIdentityName(String identityName) {
        this.identityName = identityName;
    }

    public String getIdentityPicPath() {
        return identityPicPath;
    }

    public void setIdentityPicPath(String identityPicPath) {
        this.identityPicPath = identityPicPath;
    }

    public String getIdentityServices() {
        return identityServices;
    }

    public void setIdentityServices(String identityServices) {
        this.identityServices = identityServices;
    }

    public String getIdentityTitle() {
        return identityTitle;
    }

    public void setIdentityTitle(String identityTitle) {
        this.identityTitle = identityTitle;
    }

    /**
     * Prints every field in single quotes inside ArtistPicBean{...}, and a field that was never
     * set shows as 'null', for example identityName='null'.
     */
    @Override
    public String toString() {
        return "ArtistPicBean{" +
                "identityName='" + identityName + '\'' +
                ", identityPicPath='" + identityPicPath + '\'' +
                ", identityServices='" + identityServices + '\'' +
                ", identityTitle='" + identityTitle + '\'' +
                '}';
    }
}
