/*
 * Reports an uploaded log file's URL to the gateway and emits whether the server accepted it. The
 * token argument is the file URL that LogUploadTask passes in.
 */
package com.youzan.mobile.zanlog.upload;

import android.text.TextUtils;

import com.youzan.mobile.zanlog.config.ConfigCenter;
import com.youzan.mobile.zanlog.upload.service.OfflineLogService;
import com.youzan.mobile.zanlog.upload.service.ServiceFactory;
import com.youzan.mobile.zanlog.upload.transformer.NetResponseTransformer;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class UrlLogUploader implements LogUploader.UrlUploader {

    @Override
    public Observable<Boolean> uploadByUrl(String token, String param) {
        final OfflineLogService logService = ServiceFactory.createService(
                ConfigCenter.getInstance().getContext(),
                OfflineLogService.class,
                "https://gateway.example/api/oauthentry/");

        // With an empty param the request carries the extra data, bundle id and log path from
        // ConfigCenter; otherwise it carries the given param and the log path.
        return (TextUtils.isEmpty(param)
                ? logService.uploadLogUrl(token,
                ConfigCenter.getInstance().getExtra(),
                ConfigCenter.getInstance().getBundleId(),
                ConfigCenter.getInstance().getLogPath())
                : logService.uploadLogUrl(token, param, ConfigCenter.getInstance().getLogPath()))
                .compose(new NetResponseTransformer())
                .map(new Func1<Map<String, Object>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Object> stringObjectHashMap) {
                        // A missing "is_success" entry counts as failure, so the stream emits
                        // false instead of null.
                        Boolean isSuccess = (Boolean) stringObjectHashMap.get("is_success");
                        return isSuccess != null ? isSuccess : false;
                    }
                });
    }
}
