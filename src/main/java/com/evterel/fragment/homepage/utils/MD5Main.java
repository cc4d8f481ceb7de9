package com.evterel.fragment.homepage.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 标签校验文件用的 MD5
 */
public class MD5Main {

    public static class MD5 {

        /**
         * data 前 length 个字节的 MD5, 32 位大写十六进制
         */
        public static String getMD5ofString(byte[] data, int length) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(data, 0, length);
                StringBuilder sb = new StringBuilder();
                for (byte b : digest.digest()) {
                    sb.append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
