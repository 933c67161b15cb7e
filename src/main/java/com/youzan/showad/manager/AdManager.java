/*
 * Runs one splash-ad cycle: loadAd races a network request against a timeout, and whichever
 * finishes first marks the load finished and posts a message. All view work goes through
 * MessageHandler on the main looper. SHOW_AD loads the image and schedules the automatic skip, and
 * BEGIN_ANIMATION reveals the skip button and hands the bitmap to AdAnimator. COUNTDOWN rewrites
 * the button text, AD_DATA_READY passes response data to the listener and STOP_SHOW reports
 * onSkip. A background Timer drives the countdown by lowering displayDuration, and skip or a
 * button click cancels it.
 */
package com.youzan.showad.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.youzan.showad.callback.AdListener;
import com.youzan.showad.callback.ImageLoadCallback;
import com.youzan.showad.core.AdAnimator;
import com.youzan.showad.core.AdConfig;
import com.youzan.showad.core.AdLogger;
import com.youzan.showad.image.ImageCache;
import com.youzan.showad.image.ImageLoader;
import com.youzan.showad.model.AdResponse;
import com.youzan.showad.request.AdCallback;
import com.youzan.showad.request.AdRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdManager {
    /**
     * Message codes for MessageHandler; any thread may post them through postMessage.
     */
    private static final int SHOW_AD = 102;
    private static final int COUNTDOWN = 103;
    private static final int AD_DATA_READY = 104;
    private static final int STOP_SHOW = 105;
    private static final int BEGIN_ANIMATION = 106;

    /**
     * Regex whose first match in the button's original text is replaced by the remaining seconds.
     */
    private String pattern;
    private Context context;
    private AdListener listener;

    /**
     * 请求回来的广告数据
     */
    private Object adData;

    /**
     * 显示时间
     */
    private long displayDuration, timeout;

    private Button skipButton;
    private ImageView imageView;

    /**
     * Set by a button click, so the automatic skip from scheduleSkip does not report a second
     * onSkip.
     */
    private boolean skipped = false;
    private boolean useFallback;
    /**
     * Set by whichever runs first, the timeout runnable or a request callback; the other then sees
     * it and does nothing.
     */
    private volatile boolean finished = false;
    private boolean countdownEnabled = false;

    private int buttonVisibility = View.VISIBLE;
    private MessageHandler handler;

    /**
     * 控制自动显示广告
     */
    private boolean autoShow = true;

    /**
     * Button text captured in loadAd when the countdown is enabled; every countdown rewrite starts
     * from it, not from the current text.
     */
    private String originalText = null;
    private Timer timer;

    private int width = -1;
    private int height = -1;

    public AdManager(Context context, String pattern) {
        this.pattern = pattern;
        handler = new MessageHandler(this);
        this.context = context;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setButtonVisibility(int buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
    }

    /**
     * 请求广告
     * @param url         请求广告的Url
     * @param header      请求头
     * @param requestBody 请求体
     * @param imageView   广告相应的显示控件
     * @param skipButton  广告跳过按钮，可为null
     * @param countdownEnabled 控制显示倒计时
     * @param width       广告显示宽度
     * @param height      广告显示高度
     * @param useFallback 设置加载网络广告失败时显示默认图片
     */
    public void loadAd(String url,
                       Map<String, String> header,
                       String requestBody,
                       ImageView imageView,
                       Button skipButton,
                       boolean countdownEnabled,
                       int width,
                       int height,
                       boolean useFallback) {

        // Timeout and display duration are copied at each load, so later AdConfig changes apply
        // only to the next load.
        this.timeout = AdConfig.getInstance().getTimeout();

        //设置 displayTime
        this.displayDuration = AdConfig.getInstance().getDisplayDuration();

        //set up
        this.imageView = imageView;
        this.skipButton = skipButton;
        this.countdownEnabled = countdownEnabled;
        this.width = width;
        this.height = height;
        this.useFallback = useFallback;

        //show button
        if (this.skipButton != null) {
            // Stays hidden until startCountdown or the BEGIN_ANIMATION message applies
            // buttonVisibility.
            this.skipButton.setVisibility(View.INVISIBLE);
            //cache original text
            if (countdownEnabled) {
                this.originalText = this.skipButton.getText().toString();
            }
            //button onclick
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, a click only stops the countdown and suppresses the
                    // automatic skip; no STOP_SHOW is sent.
                    skipped = true;
                    cancelTimer();
                    if (listener != null) {
                        AdLogger.info("AdManager", "skip Button is onclick");
                        skip();
                    }
                }
            });
        }


        // Timeout branch: if no response has finished the load within timeout milliseconds (1000
        // by default), showAd gets the cached image file when useFallback is set, or null
        // otherwise.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    if (AdManager.this.useFallback) {
                        postMessage(ImageCache.getImageFile(context), SHOW_AD);
                    } else {
                        postMessage(null, SHOW_AD);
                    }
                }
            }
        }, this.timeout);

        //request ad data
        new AdRequest().request(url, header, requestBody, new AdCallback<String>() {
            @Override
            public void onSuccess(String data, int code) {
                AdLogger.info("AdManager", "requestAdData is success, response is " + data);
                // If the listener declares a data type other than String, Gson builds that type
                // from the body; otherwise the raw string is kept. A parse failure leaves adData
                // null.
                try {
                    //expose to user
                    adData = (listener != null && listener.dataType != String.class) ? new Gson().fromJson(data, (Type) listener.dataType) : data;
                } catch (Exception e) {
                    e.printStackTrace();
                    adData = null;
                }
                if (!finished) {
                    finished = true;
                    // The shouldParse path and a non-null result both end in AD_DATA_READY, which
                    // posts no SHOW_AD, so no image or skip timer starts from there. Only a null
                    // result with shouldParse false falls back to showAd.
                    if (listener != null && listener.shouldParse()) {
                        postMessage(adData, AD_DATA_READY);
                    } else {
                        if (adData == null) {
                            //expose local image to user
                            if (AdManager.this.useFallback) {
                                postMessage(ImageCache.getImageFile(context), SHOW_AD);
                            } else {
                                postMessage(null, SHOW_AD);
                            }
                        } else {
                            postMessage(adData, AD_DATA_READY);
                        }
                    }
                }
            }

            @Override
            public void onError(AdResponse response) {
                super.onError(response);
                AdLogger.info("AdManager", "requestAdData is onError, message = " + response.getMsg());
                if (!finished) {
                    finished = true;
                    // Here listener.onError is called directly on the request callback's thread
                    // rather than through the handler.
                    if (listener != null && listener.shouldParse()) {
                        listener.onError(response);
                    } else if (AdManager.this.useFallback) {
                        postMessage(ImageCache.getImageFile(context), SHOW_AD);
                    } else {
                        postMessage(null, SHOW_AD);
                    }
                }
            }

            @Override
            public void onFailure(AdResponse response) {
                super.onFailure(response);
                AdLogger.info("AdManager", "requestAdData is onRequestError, message = " + response.getMsg());
                if (!finished) {
                    finished = true;
                    if (listener != null && listener.shouldParse()) {
                        listener.onError(response);
                    } else if (AdManager.this.useFallback) {
                        postMessage(ImageCache.getImageFile(context), SHOW_AD);
                    } else {
                        postMessage(null, SHOW_AD);
                    }
                }
            }
        });
    }

    /**
     * The text becomes the SHOW_AD object and is passed to ImageLoader as the image source. With
     * autoShow false nothing is loaded, but the skip timer still reports onSkip after
     * displayDuration.
     */
    public void showText(boolean autoShow, String text) {
        this.autoShow = autoShow;
        postMessage(text, SHOW_AD);
    }

    public void showImage(boolean autoShow, @DrawableRes int res) {
        this.autoShow = autoShow;
        postMessage(res, SHOW_AD);
    }

    /**
     * 替换跳过按钮上的文字
     *
     * @param replacement newText or number
     */
    private void replaceSkipText(String replacement) {
        // Example: with pattern \d+ and original text "Skip 3", the replacement "2" gives "Skip
        // 2". If the pattern does not match, the button text stays as it is.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(originalText);
        if (m.find()) {
            String replaceText = m.replaceFirst(replacement);
            skipButton.setText(replaceText);
            AdLogger.info("AdManager", "replaceText = " + replaceText);
        }
    }

    /**
     * 加载图片，完成后回调onLoaded、onError
     *
     * @param imageObj 图片路径或者资源文件
     */
    private void loadImage(Object imageObj) {
        // Decodes at the width and height given to loadAd. On error only a log line is written, so
        // no BEGIN_ANIMATION follows and onShown never arrives. The skip timer set by showAd still
        // ends the display.
        ImageLoader.load(context, imageObj, width, height, new ImageLoadCallback() {
            @Override
            public void onError() {
                AdLogger.info("AdManager", "parse ad image error!");
            }

            @Override
            public void onLoaded(Bitmap b) {
                postMessage(b, BEGIN_ANIMATION);
            }
        });
    }

    /**
     * show ad image
     *
     * @param imageUrl url, local file or resource id
     */
    private void showAd(Object imageUrl) {
        // With autoShow false, loading and the countdown are skipped; scheduleSkip runs in either
        // case.
        if (autoShow) {
            loadImage(imageUrl);
            if (skipButton != null && countdownEnabled) {
                startCountdown();
            }
        }
        scheduleSkip();
    }

    /**
     * create skip timer
     */
    private void scheduleSkip() {
        // Runs on the main looper after displayDuration milliseconds; if a button click has set
        // skipped, it does not call skip.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!skipped) {
                    skip();
                }
            }
        }, displayDuration);
    }

    /**
     * 手动跳过
     */
    public void skip() {
        // Public, so a caller can end the ad early; cancelling first stops any further COUNTDOWN
        // messages from being posted.
        cancelTimer();
        handler.sendEmptyMessage(STOP_SHOW);
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 开始计时器，显示倒计时之类的文字
     */
    public void startCountdown() {
        final String SECOND_TIME = formatSeconds(displayDuration);
        replaceSkipText(SECOND_TIME);

        // Only the three standard visibility values are applied; any other int leaves the button
        // invisible, as loadAd left it.
        if (buttonVisibility == View.INVISIBLE ||
                buttonVisibility == View.GONE ||
                buttonVisibility == View.VISIBLE) {
            skipButton.setVisibility(buttonVisibility);
        }

        timer = new Timer();
        // The first tick runs at 0 ms and then every 970 ms; each posts displayDuration in whole
        // seconds and then lowers it by 1000. For 3000 ms, the ticks at 0, 970, 1940 and 2910 post
        // "3", "2", "1" and "0". The field itself counts down and keeps falling until cancelTimer
        // stops the Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String restTime = formatSeconds(displayDuration);
                AdLogger.info("AdManager", "Timer is start, restTime = " + restTime);
                postMessage(restTime, COUNTDOWN);
                displayDuration -= 1000;
            }
        }, 0, 970);
    }

    /**
     * 格式化时间
     *
     * @param duration millisecond
     * @return 秒
     */
    private String formatSeconds(long duration) {
        // Integer division truncates, so 2500 gives "2" and -500 gives "0".
        return String.valueOf(duration / 1000);
    }

    /**
     * @param obj  消息对象
     * @param what 消息类型
     */
    private void postMessage(Object obj, int what) {
        // Message.obtain reuses pooled messages; sending them to the main-looper handler lets the
        // Timer and request callbacks hand work to the UI thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    private static final class MessageHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep the manager alive; once it is
         * collected, incoming messages are dropped.
         */
        private final WeakReference<AdManager> managerRef;

        public MessageHandler(AdManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdManager manager = managerRef.get();
            if (manager == null) return;
            switch (msg.what) {
                // When the countdown is off, this is where the skip button first becomes visible,
                // using the same three-value check as startCountdown.
                case BEGIN_ANIMATION:
                    // show/hide skipButton
                    if (manager.skipButton != null &&
                            (manager.buttonVisibility == View.VISIBLE ||
                                    manager.buttonVisibility == View.GONE ||
                                    manager.buttonVisibility == View.INVISIBLE)) {
                        manager.skipButton.setVisibility(manager.buttonVisibility);
                    }
                    //animate the image view
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // adData is the response parsed in loadAd, or null if none was parsed, and it
                    // is passed through to onShown.
                    AdAnimator.animate(manager.imageView, bitmap, manager.listener, manager.adData);
                    break;
                case SHOW_AD:
                    manager.showAd(msg.obj);
                    break;
                case AD_DATA_READY:
                    if (manager.listener != null) {
                        manager.listener.onDataReady(msg.obj);
                    }
                    break;
                case COUNTDOWN:
                    // Ticks are dropped unless the button is visible at that moment, so with
                    // INVISIBLE or GONE only the first rewrite in startCountdown takes effect.
                    if (manager.skipButton != null && manager.skipButton.getVisibility() == View.VISIBLE && msg.obj != null) {
                        manager.replaceSkipText((String) msg.obj);
                    }
                    break;
                case STOP_SHOW:
                    if (manager.listener != null) {
                        // Every skip path ends here: the button, the automatic timer and a direct
                        // skip() call.
                        manager.listener.onSkip();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
