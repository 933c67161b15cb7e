/*
 * Derives a string key from a given key and a file.
 */
package com.youzan.mobile.imageuploader.storage;

import java.io.File;

/**
 * KeyGenerator
 */

public interface KeyGenerator {
    String generate(String key, File file);
}
