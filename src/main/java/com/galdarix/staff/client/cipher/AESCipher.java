package com.galdarix.staff.client.cipher;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of text with a text key. The key's UTF-8 bytes are zero-padded or cut to 16
 * bytes (AES-128); the result is the lower-case hex of the AES/ECB/PKCS5Padding cipher text.
 */
public class AESCipher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESCipher() {
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        return toHex(cipher.doFinal(text.getBytes(UTF_8)));
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
