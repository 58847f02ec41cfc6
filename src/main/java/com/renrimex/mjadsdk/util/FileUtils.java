/*
 * File helpers for the cached failed requests: a recursive delete, a whole-file read as UTF-8, and
 * a write that creates the parent directories first.
 */
package com.renrimex.mjadsdk.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 失败请求缓存文件的读写。
 */
public class FileUtils {

    /**
     * 删除文件，目录连同里面的内容一起删
     */
    public static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the loop is skipped. A
        // directory is emptied first because File.delete cannot remove a non-empty directory, and
        // the delete results are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * 读出文本，读不到返回 null
     */
    public static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void write(File file, String text) throws IOException {
        // Creates AdCache.cacheDir on the first write. The mkdirs result is ignored, so a failure
        // shows up as the IOException from Files.write, which replaces any existing content.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
