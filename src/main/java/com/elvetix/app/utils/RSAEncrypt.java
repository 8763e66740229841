package com.elvetix.app.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords with the server's RSA public key before they are sent.
 */
public class RSAEncrypt {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDB7IF3enyZsANPEWznHKIiN3cvQgpHMnioYYiftqwBGJLtCc1oJf0Gt7giLsHi4TYDCxfolTgc3qnUwjyKE/n3OybmNoAHteB9h29uYNp8mM5Txxe/EikCP4gVUU4f7HdvymV+v6AIkRut1/cBX+ehUfhUufj1OxQekX52BF8wMwIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 text, Base64 without line breaks.
     */
    public static String encrypt(String str) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] out = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
