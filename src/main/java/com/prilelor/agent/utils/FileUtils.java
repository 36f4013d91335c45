/*
 * Recursive helpers that sum or delete a file tree, and a formatter that turns a byte count into
 * B, KB, MB or GB text.
 */
package com.prilelor.agent.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件或目录（含子目录）的大小，单位字节
     */
    public static long getFileSize(File file) {
        // A null or missing path counts as 0 bytes, and a directory that cannot be listed also
        // adds 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件或目录及其内容，null 时不做任何事
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because a directory can only be deleted once it is empty;
        // delete results are not checked.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the count is printed with no decimals, so 512 gives 512B, while 1536 gives
        // 1.50KB.
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
