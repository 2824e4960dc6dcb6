/*
 * Reads and writes whole text files as UTF-8 bytes. writeInFile replaces a file's content and
 * readInFile returns it; both report failure through their return value instead of throwing.
 */
package com.welvotia.utils.storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file text read and write (UTF-8), base of the user cache file.
 */
public class FileUtil {

    /** Replaces the file's content, creating its folder first; false when it can't be written. */
    public boolean writeInFile(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // mkdirs' result is not checked. If the folder can't be made, the FileOutputStream
            // below throws and the method returns false.
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the old content is already gone if the
        // write then fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text, or "" when it doesn't exist or can't be read. */
    public String readInFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read reports the end of the stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multi-byte character intact when
            // it is split across two chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
