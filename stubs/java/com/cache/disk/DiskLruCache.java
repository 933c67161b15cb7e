// Stand-in for the repackaged DiskLruCache (com.cache.disk): delegates to com.jakewharton:disklrucache 2.0.2; not the vendor's code.
package com.cache.disk;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DiskLruCache implements Closeable {

    private final com.jakewharton.disklrucache.DiskLruCache delegate;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache delegate) {
        this.delegate = delegate;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** Null while another edit of the key is in progress. */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = delegate.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /** Null when the key is not cached. */
    public Snapshot get(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = delegate.get(key);
        return snapshot == null ? null : new Snapshot(snapshot);
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor editor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return editor.newOutputStream(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abort() throws IOException {
            editor.abort();
        }
    }

    public static final class Snapshot {
        private final com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot;

        private Snapshot(com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public InputStream getInputStream(int index) {
            return snapshot.getInputStream(index);
        }
    }
}
