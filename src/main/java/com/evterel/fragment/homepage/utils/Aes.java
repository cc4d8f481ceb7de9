package com.evterel.fragment.homepage.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 标签字段的 AES 加解密 (每张标签一个密钥 sKey): 明文为文字, 密文为同样字节数的十六进制文字
 * (AES/CTR, 不补位, 所以 8 个字的明文得到 16 位十六进制密文)
 */
public class Aes {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw;
        if (key.matches("[0-9a-fA-F]{32}")) {
            raw = CodeAndCMD.hexStringToBytes(key);
        } else {
            raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        }
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(new byte[16]));
        return cipher;
    }

    /** 解密: 十六进制密文 → 明文 */
    public static String Decrypt(String hexCipher, String key) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(CodeAndCMD.hexStringToBytes(hexCipher));
        return new String(plain, "ISO-8859-1");
    }

    /** 加密: 明文 → 十六进制密文 (大写) */
    public static String Encrypt(String plain, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("ISO-8859-1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : out) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
