/*
 * Turns a byte array into the 32 lower-case hex characters of its MD5 digest, or an empty string
 * when the runtime has no MD5 provider.
 */
package com.zenrotix.n3d;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** 32 lower-case hex digits of the MD5 of the bytes. */
    public static String getBytesMD5String(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte gives two characters, high nibble first: for byte 0xA7 the
                // sign-extended int shifted right by 4 and masked with 0xf is 0xA, giving 'a',
                // then the low nibble gives '7'.
                out[i * 2] = HEX[digest[i] >>> 4 & 0xf];
                out[i * 2 + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
