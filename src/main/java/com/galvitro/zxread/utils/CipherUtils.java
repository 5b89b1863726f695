package com.galvitro.zxread.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密: AES/ECB/PKCS5Padding, 密钥为 key 的 MD5 (16字节), 密文为 Base64 (无换行)
 */
public final class CipherUtils {
    // 登录密码加密用的 key
    public static final String PASSWORD_KEY = "zxyd_pwd";

    /**
     * Built once per instance. Each encode or decode gets a fresh Cipher, so no Cipher state
     * carries over between calls.
     */
    private final SecretKeySpec secretKey;

    private CipherUtils(String key) {
        try {
            // The MD5 digest is 16 bytes, which gives a 128-bit AES key for any key string.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            secretKey = new SecretKeySpec(md5, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static CipherUtils forKey(String key) {
        return new CipherUtils(key);
    }

    /**
     * getCipher, getDecoder and getEncoder all return the same kind of object; every instance can
     * both encode and decode.
     */
    public static CipherUtils getCipher(String key) {
        return forKey(key);
    }

    public static CipherUtils getDecoder(String key) {
        return forKey(key);
    }

    public static CipherUtils getEncoder(String key) {
        return forKey(key);
    }

    public String encode(String text) {
        try {
            // Example: a 5-byte password pads to one 16-byte block, which Base64 turns into 24
            // characters with no line breaks.
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // 无法解密时返回 null
    public String decode(String text) {
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, secretKey);
        return cipher;
    }
}
