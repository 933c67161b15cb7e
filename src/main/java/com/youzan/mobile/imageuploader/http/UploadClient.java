package com.youzan.mobile.imageuploader.http;

import com.google.gson.Gson;
import com.youzan.mobile.imageuploader.QiNiuUploadResponse;
import com.youzan.mobile.imageuploader.UploadResult;
import com.youzan.mobile.imageuploader.storage.UploadError;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Posts a multipart form (fields, then the file as "file") and reads the JSON answer
 * ({"code":0,"msg":..,"data":{..}}) into the upload result.
 */
public class UploadClient {

    private final OkHttpClient client;

    public UploadClient(OkHttpClient client) {
        this.client = client;
    }

    public UploadResult multipartPost(String key, String url, PostData data, final ProgressHandler progressHandler,
                                      CancellationHandler cancellationHandler) {
        if (cancellationHandler != null && cancellationHandler.isCancelled()) {
            return new UploadResult(key, UploadError.cancelled(), null);
        }
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (data.params != null) {
            data.params.forEach(new RequestParams.Visitor() {
                @Override
                public void visit(String name, Object value) {
                    builder.addFormDataPart(name, String.valueOf(value));
                }
            });
        }
        MediaType type = MediaType.parse(data.mimeType == null ? "application/octet-stream" : data.mimeType);
        RequestBody fileBody = data.file != null ? RequestBody.create(type, data.file) : RequestBody.create(type, data.data);
        builder.addFormDataPart("file", data.fileName, fileBody);
        final RequestBody body = builder.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        if (progressHandler != null) {
                            progressHandler.onProgress(written, total);
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
        Response response = null;
        try {
            response = client.newCall(new Request.Builder().url(url).post(counted).build()).execute();
            String text = response.body() == null ? null : response.body().string();
            if (response.code() == 401) {
                return new UploadResult(key, UploadError.tokenExpired(), null);
            }
            if (!response.isSuccessful() || text == null || text.isEmpty()) {
                return new UploadResult(key, UploadError.httpError(response.code(), text), null);
            }
            QiNiuUploadResponse answer = new Gson().fromJson(text, QiNiuUploadResponse.class);
            return new UploadResult(key, UploadError.success(), answer);
        } catch (Exception e) {
            return new UploadResult(key, UploadError.networkError(e), null);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Asked before the upload starts whether it was called off.
     */
    public interface CancellationHandler {
        boolean isCancelled();
    }
}
