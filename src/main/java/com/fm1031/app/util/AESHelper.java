/*
 * Encrypts and decrypts text with AES; both methods build the key through keySpec, and any failure
 * is logged and returned as null.
 */
package com.fm1031.app.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding。密钥取 key 的 UTF-8 字节，补零或截断到 16 字节；密文用 Base64（NO_WRAP）表示。
 */
public class AESHelper {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * A null content throws inside the try block and so also returns null.
     */
    public static String getEncryptStr(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("AESHelper", "encrypt fail", e);
            return null;
        }
    }

    /** 解不开时返回 null */
    public static String getDecryptStr(String key, String encrypted) {
        if (encrypted == null) return null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // Bad Base64, a wrong key or damaged data normally end in an exception here, and so in
            // null.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            Log.e("AESHelper", "decrypt fail", e);
            return null;
        }
    }

    private static SecretKeySpec keySpec(String key) {
        // A null key is handled like an empty one; a 5-byte key gets 11 zero bytes appended, while
        // a 20-byte key keeps only its first 16.
        byte[] k = Arrays.copyOf((key == null ? "" : key).getBytes(UTF8), 16);
        return new SecretKeySpec(k, "AES");
    }
}
