/*
 * Encrypts a request parameter with AES under the MD5 digest of a time string and returns it as
 * single-line Base64. encode only Base64s UTF-8 text. PingBackUploader passes the same time it
 * sends as a plain field.
 */
package com.renrimex.mjadsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数的编码：params 用 AES（密钥为请求时间 time 的 MD5）加密后 Base64；请求头 log 段为 Base64。
 */
public class CryptoUtils {
    private static final CryptoUtils instance = new CryptoUtils();

    private CryptoUtils() {
    }

    public static CryptoUtils getInstance() {
        return instance;
    }

    public String encrypt(String text, String time) {
        try {
            // MD5 yields 16 bytes, so the key is AES-128. A null time or text throws inside the
            // try and comes out as IllegalStateException.
            byte[] key = MessageDigest.getInstance("MD5").digest(time.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the output on one line, so it travels as a single form value.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures surface unchecked. flush does not catch them, so they reach whoever called
            // add.
            throw new IllegalStateException(e);
        }
    }

    public String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
