/*
 * Computes MD5 digests of byte arrays through the JDK MessageDigest and returns null if the
 * algorithm is unavailable.
 */
package org.tormevel.base.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * 签名相关工具类
 */
public class Digests {


    public static byte[] md5(byte[] data) {
        return computeMd5(data);
    }

    private static byte[] computeMd5(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return messageDigest.digest();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // This is reached only after a GeneralSecurityException, so callers must handle a null
        // result.
        return null;
    }
}
