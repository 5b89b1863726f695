// Stand-in for the native token helper com.xiangzi.xzlib.JniHelper (native library, not served): the user token is the
// lowercase hex MD5 of the package name, the key CipherUtils and the server stand-in use too.
package com.xiangzi.xzlib;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JniHelper {
    public String getUserToken(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
