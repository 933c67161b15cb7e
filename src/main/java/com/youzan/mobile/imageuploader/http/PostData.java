package com.youzan.mobile.imageuploader.http;

import java.io.File;

/**
 * A multipart upload: the file (or the bytes when there is no file), its name and type, and the
 * form fields.
 */
public class PostData {

    public String fileName;
    public byte[] data;
    public File file;
    public String mimeType;
    public RequestParams params;
}
