/*
 * Uploads a backup log archive to Qiniu in three chained steps. It fetches an upload token from
 * the gateway, has BackupLogger write the archive to disk, then posts the file and the token as a
 * multipart request and emits the attachment's full URL. Because each step is a flatMap on the
 * previous one, a later step runs only after the earlier one emits, and any error ends the whole
 * stream. Passing a non-null HttpClientConfig switches the Qiniu service to one built with
 * progress reporting.
 */
package com.youzan.mobile.zanlog.upload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.upload.response.QiNiuUploadResponse;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;
import com.youzan.mobile.zanlog.upload.service.QiNiuService;
import com.youzan.mobile.zanlog.upload.service.ServiceFactory;
import com.youzan.mobile.zanlog.upload.transformer.NetResponseTransformer;
import com.youzan.mobile.zanlog.upload.transformer.QiNiuResponseTransformer;
import com.youzan.mobile.zanloggercpp.BackupLogger;
import com.youzan.mobile.zanloggercpp.backup.BackupArchive;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiNiuLogUploader implements LogUploader {

    private final Context context;
    private HttpClientConfig client;

    public QiNiuLogUploader(@NonNull Context context, HttpClientConfig client) {
        this.context = context.getApplicationContext();
        this.client = client;
    }

    @Override
    public Observable<String> uploadLogFile(final BackupArchive archive) {
        // A null archive emits an empty string rather than an error; LogUploadTask turns that into
        // false.
        if (archive == null) {
            return Observable.just("");
        }
        // The configured log path is what gets sent as the argument of the token request.
        final String token = ConfigCenter.getInstance().getLogPath();
        return ServiceFactory.createService(context,
                OfflineLogService.class,
                "https://gateway.example/api/oauthentry/")
                .getUploadToken(token)
                .compose(new NetResponseTransformer())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String uploadToken) {
                        // The backup runs on each subscription. Status 0 emits the archive file;
                        // any other status fails with the path and status in the message. retry(1)
                        // resubscribes once, so the backup is attempted at most twice, and
                        // subscribeOn(io) keeps it off the main thread.
                        return Observable.create(new Observable.OnSubscribe<File>() {
                            @Override
                            public void call(Subscriber<? super File> subscriber) {
                                int status = BackupLogger.backup(archive);
                                if (status == 0) {
                                    subscriber.onNext(archive.getFile());
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new Exception("backup file failed!!! fileName=" + archive.getFile().getAbsolutePath() + " , status=" + status));
                                }
                            }
                        }).retry(1).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap(new Func1<File, Observable<String>>() {
                            @Override
                            public Observable<String> call(File file) {
                                return qiNiuService().uploadFile(createTextBody(uploadToken),
                                        createFilePart("file", archive.getFile()))
                                        .compose(new QiNiuResponseTransformer())
                                        .map(new Func1<QiNiuUploadResponse, String>() {
                                            @Override
                                            public String call(QiNiuUploadResponse qiNiuUploadResponse) {
                                                // The archive is deleted only after Qiniu reports
                                                // success and only when it is enabled, so a failed
                                                // upload leaves the file for a later attempt.
                                                if (archive.isEnabled()) {
                                                    archive.delete();
                                                }
                                                return qiNiuUploadResponse.getAttachment_full_url();
                                            }
                                        });
                            }
                        });
                    }
                });
    }

    private RequestBody createTextBody(String str) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), str);
    }

    /**
     * A missing file still produces a part named partName with an empty value, so the request is
     * sent and the response decides the outcome.
     */
    private MultipartBody.Part createFilePart(final String partName, File file) {
        MultipartBody.Part part;
        if (file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/zip"), file);
            part = MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
        } else {
            part = MultipartBody.Part.createFormData(partName, "");
        }
        return part;
    }

    /**
     * Builds a new service on every call, with or without progress reporting depending on client.
     */
    private QiNiuService qiNiuService() {
        if (client != null) {
            return ServiceFactory.createServiceWithProgress(context, QiNiuService.class,
                    "https://up.qiniu.com", client);
        }
        return ServiceFactory.createService(context, QiNiuService.class, "https://up.qiniu.com");
    }
}
