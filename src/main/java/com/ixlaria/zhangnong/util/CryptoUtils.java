package com.ixlaria.zhangnong.util;

import android.util.Base64;

import com.ixlaria.zhangnong.entity.requestEntity.RequestEntity;
import com.orhanobut.logger.Logger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire format of the shop API: the request key is the SHA-256 of a secret plus the request JSON;
 * the body is a RequestEntity whose encryptData is Base64(iv || AES/CBC/PKCS5Padding(key, json))
 * and whose encryptKey is Base64(key); the reply is encrypted the same way with the same key.
 */
public class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] generateKey(String text) {
        return sha256(text);
    }

    public static byte[] deriveKey(String text) {
        return sha256(text);
    }

    public static byte[] getKeyBytes(String text) {
        return sha256(text);
    }

    /**
     * Returns the JSON of the RequestEntity envelope carrying json encrypted with key.
     */
    public static String buildRequestParams(byte[] key, String json) {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(json.getBytes(UTF_8));
            byte[] data = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, data, 0, IV_LENGTH);
            System.arraycopy(body, 0, data, IV_LENGTH, body.length);
            return new RequestEntity("", Base64.encodeToString(data, Base64.NO_WRAP),
                    Base64.encodeToString(key, Base64.NO_WRAP)).toJsonString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(byte[] key, String json) {
        return buildRequestParams(key, json);
    }

    /**
     * Decrypts Base64(iv || AES-CBC(key, text)); text that is no such cipher text (e.g. a plain
     * JSON reply) is returned unchanged.
     */
    public static String decrypt(byte[] key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text.trim(), Base64.NO_WRAP);
            if (data.length <= IV_LENGTH || (data.length - IV_LENGTH) % IV_LENGTH != 0) {
                return text;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
        } catch (Exception e) {
            Logger.w("CryptoUtils.decrypt: not a cipher text, returned as it is");
            return text;
        }
    }
}
