package com.youzan.spiderman.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /** Closes the stream, ignoring null and any error on closing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Copies the stream into the file (replacing it) and closes the stream. */
    public static void writeToFile(java.io.File file, java.io.InputStream in) throws IOException {
        java.io.OutputStream out = new java.io.FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Writes the text (UTF-8) to the file at path, replacing it. */
    public static void writeString(String path, String content) throws IOException {
        writeToFile(new java.io.File(path), new java.io.ByteArrayInputStream(content.getBytes("UTF-8")));
    }

    /** A stream over the file's bytes. */
    public static java.io.InputStream toInputStream(java.io.File file) throws IOException {
        return new java.io.FileInputStream(file);
    }
}
