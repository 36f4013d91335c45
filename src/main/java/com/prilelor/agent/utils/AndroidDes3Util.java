/*
 * Encrypts and decrypts strings with 3DES in CBC mode under one key held by a shared instance.
 * encrypt picks a random 8-byte IV, encrypts the UTF-8 text and returns Base64 of the IV followed
 * by the ciphertext. decrypt splits that layout apart again, so it can read only encrypt's output
 * made under the same key. setSecretKey changes the key for every caller of getInstance.
 */
package com.prilelor.agent.utils;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AndroidDes3Util {

    public static AndroidDes3Util instance = new AndroidDes3Util();

    public static AndroidDes3Util getInstance() {
        return instance;
    }

    // 秘钥
    private String secretKey = "123456789012345678901234";

    public void setSecretKey(String pwd) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses only the first 24, so characters
        // beyond that have no effect.
        if (pwd.length() < 24) throw new Exception("secretKey length is < 24");
        secretKey = pwd;
    }

    /**
     * 3DES加密
     *
     * @param plainText
     *            普通文本
     */
    public String encrypt(String plainText) throws Exception {

        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());

        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");

        SecretKey deskey = keyfactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        // A fresh random IV for each call; it goes in front of the ciphertext for decrypt.
        byte[] iv = new byte[8];
        new SecureRandom().nextBytes(iv);
        IvParameterSpec ips = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);

        // PKCS5 padding rounds up to whole 8-byte blocks: a 5-byte text becomes 8 bytes of
        // ciphertext, which is 16 bytes with the IV and 24 Base64 characters before any line
        // break.
        byte[] encryptData = cipher.doFinal(plainText.getBytes("utf-8"));
        byte[] ivAndData = new byte[iv.length + encryptData.length];
        System.arraycopy(iv, 0, ivAndData, 0, iv.length);
        System.arraycopy(encryptData, 0, ivAndData, iv.length, encryptData.length);
        return Base64.encodeToString(ivAndData, Base64.DEFAULT);
    }

    /**
     * 3DES解密
     *
     * @param encryptText
     *            加密文本
     */
    public String decrypt(String encryptText) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());

        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");

        SecretKey deskey = keyfactory.generateSecret(spec);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");

        // The first 8 bytes are the IV that encrypt put in front of the ciphertext.
        byte[] ivAndData = Base64.decode(encryptText, Base64.DEFAULT);
        // Input that decodes to fewer than 8 bytes makes this constructor throw. A wrong key
        // usually fails the padding check in doFinal rather than returning text.
        IvParameterSpec ips = new IvParameterSpec(ivAndData, 0, 8);

        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        byte[] bytes = cipher.doFinal(ivAndData, 8, ivAndData.length - 8);
        return new String(bytes, "utf-8");
    }

}
