/*
 * Turns bytes into lowercase hex text, two characters per byte.
 */
package org.tormevel.base.utils;

/**
 * 字节工具类
 */
public class Bytes {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops sign extension: 0xAB shifts to -6, and -6 & 0x0f is 10, giving 'a'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
