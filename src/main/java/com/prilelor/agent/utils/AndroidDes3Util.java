package com.prilelor.agent.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AndroidDes3Util {

    public static AndroidDes3Util instance = new AndroidDes3Util();

    public static AndroidDes3Util getIntences() {
        return instance;
    }

    // 秘钥
    private String secretKey = "123456789012345678901234";

    public void setSecretKey(String pwd) throws Exception {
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

        IvParameterSpec ips = new IvParameterSpec("01234567".getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);

        byte[] encryptData = cipher.doFinal(plainText.getBytes("utf-8"));
        String s = Base64.encodeToString(encryptData, Base64.DEFAULT);

        return s;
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

        IvParameterSpec ips = new IvParameterSpec("01234567".getBytes());

        cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
        byte[] bytes = cipher.doFinal(Base64.decode(encryptText,
                Base64.DEFAULT));
        String s = new String(bytes, "utf-8");
        return s;
    }

}
