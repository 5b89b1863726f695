package com.galvitro.zxread.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class CipherUtilsTest {

    // the server's side of the contract: AES/ECB/PKCS5Padding, key = MD5(key), java.util.Base64
    private static Cipher serverCipher(int mode, String key) throws Exception {
        // MD5 gives 16 bytes, so the cipher is AES-128 whatever the length of the key string.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5, "AES"));
        return cipher;
    }

    @Test
    public void appAndServerReadEachOthersText() throws Exception {
        String token = "0f3c5a7e9b1d2c4e6a8b0d1f3e5c7a9b";
        String json = "{\"openid\":\"u1\",\"channel\":\"渠道\"}";
        // The app's output must be standard Base64, since it is read here with java.util.Base64's
        // standard decoder.
        byte[] sent = Base64.getDecoder().decode(CipherUtils.forKey(token).encode(json));
        assertEquals(json, new String(serverCipher(Cipher.DECRYPT_MODE, token).doFinal(sent), StandardCharsets.UTF_8));

        String reply = Base64.getEncoder().encodeToString(
                serverCipher(Cipher.ENCRYPT_MODE, "").doFinal("com.tencent.mm".getBytes(StandardCharsets.UTF_8)));
        // The other direction: text the server encrypts must decode in the app to the same string.
        assertEquals("com.tencent.mm", CipherUtils.getDecoder("").decode(reply));
    }

    @Test
    public void textThatCannotBeDecodedGivesNull() {
        assertNull(CipherUtils.getCipher("k").decode("not base64 !"));
        // "AAAA" is valid Base64 but decodes to 3 bytes, not a multiple of the 16-byte AES block.
        // Decryption fails, and decode gives null rather than throwing.
        assertNull(CipherUtils.getCipher("k").decode("AAAA"));
    }
}
