/*
 * Holds the reply to an image upload: a state string, plus data carrying the new image URL.
 */
package com.example.tyjcustom.wxapi;

import java.io.Serializable;

/**
 * 分享图片上传 (URLTOServer.getPortrait) 返回的JSON实体类
 */
public class GetIconBean implements Serializable {

    public String state;
    public Data data;

    public class Data implements Serializable {
        public String newImgUrl;
    }
}
