package com.galdarix.staff.client.cipher;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex text.
 */
public class MD5Digist {

    private MD5Digist() {
    }

    /**
     * @return the 32-character hex MD5 of the UTF-8 bytes of text
     */
    public static String getMD5Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            return AESCipher.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
