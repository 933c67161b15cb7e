/*
 * Data holder for the attachment record returned after a Qiniu upload; every field has a plain
 * getter and setter with no logic.
 */
package com.youzan.mobile.zanlog.upload.response;

import android.support.annotation.Keep;

@Keep
public class QiNiuUploadResponse {
    /**
     * Snake_case fields sit beside camelCase ones for some of the same data (file_ext and fileExt,
     * attachment_size and attachmentSize); each is a separate field, so only the one whose name
     * matches the response key gets filled.
     */
    private long attachment_id;
    private long kdt_id;
    private String attachment_url;
    private long attachment_size;
    private String attachment_title;
    private String file_ext;
    private String attachment_file;
    /**
     * Kept as a raw string; nothing here parses it into a time value.
     */
    private String create_time;
    private String meta;
    /**
     * The only field QiNiuLogUploader reads; its value becomes the URL the upload emits and
     * LogUploadTask reports.
     */
    private String attachment_full_url;
    private String fileExt;
    private String attachmentPath;
    private long attachmentSize;

    public String getAttachmentPath() {
        return attachmentPath;
    }

    public void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public String getAttachment_file() {
        return attachment_file;
    }

    public void setAttachment_file(String attachment_file) {
        this.attachment_file = attachment_file;
    }

    public String getAttachment_full_url() {
        return attachment_full_url;
    }

    public void setAttachment_full_url(String attachment_full_url) {
        this.attachment_full_url = attachment_full_url;
    }

    public long getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(long attachment_id) {
        this.attachment_id = attachment_id;
    }

    public long getAttachment_size() {
        return attachment_size;
    }

    public void setAttachment_size(long attachment_size) {
        this.attachment_size = attachment_size;
    }

    public String getAttachment_title() {
        return attachment_title;
    }

    public void setAttachment_title(String attachment_title) {
        this.attachment_title = attachment_title;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getFile_ext() {
        return file_ext;
    }

    public void setFile_ext(String file_ext) {
        this.file_ext = file_ext;
    }

    public long getKdt_id() {
        return kdt_id;
    }

    public void setKdt_id(long kdt_id) {
        this.kdt_id = kdt_id;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }
}
