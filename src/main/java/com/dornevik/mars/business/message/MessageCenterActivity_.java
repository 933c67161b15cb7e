package com.dornevik.mars.business.message;

import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Starter of MessageCenterActivity in the form its callers use: intent(context).flags(...).start().
 */
public final class MessageCenterActivity_ extends MessageCenterActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MessageCenterActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
