/*
 * Encrypts short strings such as the saved password with AES, in ECB mode with PKCS5 padding,
 * under one built-in key, producing Base64 without line breaks. decrypt reverses encrypt, and
 * equal inputs always give equal outputs.
 */
package com.dorlaria.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static final EncryptUtils instance = new EncryptUtils();
    private final SecretKeySpec key = new SecretKeySpec("dorlaria.prefs.k".getBytes(StandardCharsets.UTF_8), "AES");

    public static EncryptUtils getInstance() {
        return instance;
    }

    private byte[] run(int mode, byte[] input) throws Exception {
        // A fresh Cipher per call, because a Cipher keeps state between init and doFinal.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(input);
    }

    public String encrypt(String plain) throws Exception {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Input that did not come from encrypt throws, for example on bad Base64 or bad padding.
     */
    public String decrypt(String encrypted) throws Exception {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
