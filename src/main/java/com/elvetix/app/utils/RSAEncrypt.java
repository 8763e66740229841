/*
 * Encrypts a string with an RSA public key held as a Base64 X.509 constant and returns the
 * ciphertext as one-line Base64.
 */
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
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCm4TfPC364ciy29QwNirUi4EdwfYFQGdaFSYv62ApfNyUbxbb/8r/Z5ae+mBi0J/JXU+VN0DlvdULGsPpT1K7gUx/nzhAvy/uV32vuiCm1oo3z9eXaj6Lpnvku6DX07gefO+VsIwBxin1eafXsuPImsMYE0vk5LH4MaUSsO8gcKwIDAQAB";

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 text, Base64 without line breaks.
     */
    public static String encrypt(String str) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            // The key is rebuilt from the constant on every call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding caps the input at the key's byte length minus 11. Longer text
            // fails here and surfaces as IllegalStateException.
            byte[] out = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result free of line breaks, so it can be sent as a single value.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
