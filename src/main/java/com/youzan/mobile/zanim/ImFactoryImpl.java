/*
 * Builds and installs the single ImFactory used by the IM code. createWithServer checks that no
 * factory exists yet and registers the new instance. It then wires up, in order: the picker's
 * image loader, a Gson with the notice subtypes, the connection channel, auth and config handed to
 * ConnectApiManager, the HTTP clients, Picasso, the audio helpers, the chat API and Fresco.
 * Instance fields are filled during that call and read back by the getters. The wrapper API,
 * context and Gson are taken from ConnectApiManager on each call.
 */
package com.youzan.mobile.zanim;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.youzan.mobile.connect.base.role.Role;
import com.youzan.mobile.connect.wrapper.api.ConnectApiManager;
import com.youzan.mobile.connect.wrapper.api.ConnectConfig;
import com.youzan.mobile.connect.wrapper.api.ConnectTarget;
import com.youzan.mobile.connect.wrapper.api.auth.AuthListener;
import com.youzan.mobile.connect.wrapper.api.auth.AuthResult;
import com.youzan.mobile.connect.wrapper.api.auth.ChannelInfo;
import com.youzan.mobile.connect.wrapper.api.auth.ChannelRegister;
import com.youzan.mobile.connect.wrapper.api.auth.ConnectAuth;
import com.youzan.mobile.zanim.api.ImApi;
import com.youzan.mobile.zanim.frontend.conversation.AudioMetadata;
import com.youzan.mobile.zanim.frontend.conversation.AudioPlayer;
import com.youzan.mobile.zanim.image.NoticeAdapterFactory;
import com.youzan.mobile.zanim.model.notice.ClearUnreadNotice;
import com.youzan.mobile.zanim.model.notice.ConversationExpiredNotice;
import com.youzan.mobile.zanim.model.notice.EnterReceptionNotice;
import com.youzan.mobile.zanim.model.notice.EntertainNotice;
import com.youzan.mobile.zanim.model.notice.MarkReadCursorNotice;
import com.youzan.mobile.zanim.model.notice.MaxReceivedNotice;
import com.youzan.mobile.zanim.model.notice.Notice;
import com.youzan.mobile.zanim.model.notice.OnlineStatusChangedNotice;
import com.youzan.mobile.zanim.model.notice.QuitReceptionNotice;
import com.youzan.mobile.zanim.model.notice.RevertMessageNotice;
import com.youzan.mobile.zanim.model.notice.TransferNotice;
import com.youzan.mobile.zanim.model.notice.UnknownNotice;
import com.youzan.mobile.zanim.model.notice.WaitingAddedNotice;
import com.youzan.mobile.zanim.model.notice.WatingReduceNotice;
import com.youzan.mobile.zanim.picker.DefaultPickerLauncher;
import com.youzan.mobile.zanim.picker.core.api.ImageLoader;
import com.youzan.mobile.zanim.picker.util.DimensionUtils;
import com.youzan.mobile.zanim.util.NavigationUtilsKt;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class ImFactoryImpl extends ImFactory {

    /**
     * Set only inside createWithServer. Each getter returns null for a field until that call
     * reaches its assignment.
     */
    private com.squareup.picasso.Picasso picasso;
    private ImApi chatApi;
    private AudioMetadata conversationStore;
    private AudioPlayer conversationManager;
    private OkHttpClient httpClient;
    private Role role;

    /**
     * Private so that instances come only from createWithServer.
     */
    private ImFactoryImpl() {
    }

    /**
     * Same as createWithServer with a null host and port 0.
     */
    public static ImFactory create(@NonNull Application context, @Nullable OkHttpClient clientForPicasso, final Role role, final String loginBiz, String channelDomain) {
        return createWithServer(context, clientForPicasso, role, loginBiz, channelDomain, null, 0);
    }

    public static ImFactory createWithServer(@NonNull Application context, @Nullable OkHttpClient clientForPicasso, final Role role,
                                    final String loginBiz, String channelDomain, String host, int port) {
        // Two guards: created blocks a second createWithServer, and the null check blocks running
        // after setInstance was already used directly.
        NavigationUtilsKt.checkState(!created, "can not create IM Factory objects repeatedly");
        NavigationUtilsKt.checkState(ImFactory.getInstance() == null, "IM Factory Expected: <null> but notNull");
        final ImFactoryImpl instance = new ImFactoryImpl();
        // setInstance must run before created is set, because it checks !created itself and would
        // fail otherwise. From here on, the instance is already public while the rest of setup is
        // still running.
        ImFactory.setInstance(instance);
        created = true;
        instance.role = role;
        // Picker thumbnails are always loaded as a square of 150 dp, converted to pixels by
        // DimensionUtils, whatever the view's size.
        DefaultPickerLauncher.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String imageUrl, int placeholderResId) {
                int overrideSize = DimensionUtils.INSTANCE.dpToPx(context, 150f);
                com.youzan.mobile.zanim.ImageLoader
                        .withContext(context)
                        .load(imageUrl)
                        .override(overrideSize, overrideSize)
                        .into(imageView);
            }
        });
        // Each Notice subclass is registered under a label string, and the Gson built from this
        // factory uses those labels to tie incoming JSON to a subclass. Renaming a label changes
        // which class that JSON becomes.
        NoticeAdapterFactory noticeAdapterFactory =
                NoticeAdapterFactory.of(Notice.class, UnknownNotice.class, "notice_type")
                        .registerSubtype(ClearUnreadNotice.class, "cleanUnread")
                        .registerSubtype(OnlineStatusChangedNotice.class, "onlineStatusChanged")
                        .registerSubtype(ConversationExpiredNotice.class, "conversationExpired")
                        .registerSubtype(MaxReceivedNotice.class, "maxReceiveChanged")
                        .registerSubtype(QuitReceptionNotice.class, "quitReception")
                        .registerSubtype(EntertainNotice.class, "entertain")
                        .registerSubtype(TransferNotice.class, "transfer")
                        .registerSubtype(EnterReceptionNotice.class, "enterReception")
                        .registerSubtype(WatingReduceNotice.class, "waitingReduced")
                        .registerSubtype(WaitingAddedNotice.class, "waitingAdded")
                        .registerSubtype(MarkReadCursorNotice.class, "markReadCursor")
                        .registerSubtype(RevertMessageNotice.class, "recallMsg");
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(noticeAdapterFactory)
                .create();
        // Registers one channel with the caller's channelDomain before the auth and config that
        // use the connection are built.
        ChannelRegister.registerChannel(new ChannelInfo[]{new ChannelInfo("IM-FactoryImpl", channelDomain)});
        // On successful auth, adminId and kdtId from the result start the UserSession. onError
        // does nothing here.
        ConnectAuth connectAuth = new ConnectAuth(loginBiz, new AuthListener() {
            @Override
            public void onSuccess(AuthResult authResult) {
                UserSession.init(context, authResult.getAdminId(), authResult.getKdtId());
            }

            @Override
            public void onError(Throwable err) {

            }
        });
        // The Gson built above, with its notice adapter, is the one placed in the connection
        // config.
        ConnectConfig connectConfig = new ConnectConfig.ConnectConfigBuilder()
                .setContext(context)
                .setGson(gson)
                .setConnectAuth(connectAuth)
                .setConnectTarget(new ConnectTarget(host, port))
                .build();

        // init must come before the chatApi line below, which calls getWrapperApi and
        // ConnectApiManager's getGson, both of which read from the manager.
        ConnectApiManager.INSTANCE.init(connectConfig);

        // With no client from the caller, a fresh OkHttpClient caches in the picasso-cache
        // directory. Its size is held between 5 and 50 MB by calculateDiskCacheSize.
        if (clientForPicasso == null) {
            File cacheDir = ImageUtils.getPicassoCacheDir(context);
            instance.httpClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, ImageUtils.calculateDiskCacheSize(cacheDir)))
                    .build();
        } else {
            instance.httpClient = clientForPicasso;
        }
        // This client, not httpClient, backs both Picasso's downloader and Fresco's network
        // fetcher.
        OkHttpClient okHttpClient = HttpCacheClient.getClient(context);

        instance.picasso = new com.squareup.picasso.Picasso.Builder(context)
                .downloader(new com.squareup.picasso.OkHttp3Downloader(okHttpClient))
                .build();
        instance.conversationManager = new AudioPlayer(context);
        instance.conversationStore = new AudioMetadata(context);
        instance.chatApi = new ImApi(instance.getWrapperApi(), ConnectApiManager.INSTANCE.getGson());

        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .setNetworkFetcher(new com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher(okHttpClient))
                .setDownsampleEnabled(true)
                .build());
        return instance;
    }

    /**
     * Wrapper API, context and Gson are read from ConnectApiManager on each call rather than
     * stored, so they depend on createWithServer having run init.
     */
    @Override
    public com.youzan.mobile.connect.wrapper.api.ConnectApi getWrapperApi() {
        return ConnectApiManager.INSTANCE.getApi();
    }

    @Override
    public ImApi getChatApi() {
        return chatApi;
    }

    @Override
    public com.squareup.picasso.Picasso getPicasso() {
        return picasso;
    }

    @Override
    public Context getContext() {
        return ConnectApiManager.INSTANCE.getContext();
    }

    @Override
    public Gson getGson() {
        return ConnectApiManager.INSTANCE.getGson();
    }

    @Override
    public AudioPlayer getConversationManager() {
        return conversationManager;
    }

    @Override
    public AudioMetadata getConversationStore() {
        return conversationStore;
    }

    @Override
    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Override
    public Role getRole() {
        return role;
    }

}
