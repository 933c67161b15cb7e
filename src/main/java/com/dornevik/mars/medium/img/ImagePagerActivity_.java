/*
 * Subclass of ImagePagerActivity that wires intent extras and view events through the
 * AndroidAnnotations runtime. onCreate registers this activity with its own OnViewChangedNotifier
 * while the superclass runs, copies the extras into fields, and then sets the act_tool_overlay
 * layout. Each setContentView then notifies listeners, and that notification calls
 * showPagerFragment. The nested builder puts extras into an intent and starts the activity from a
 * support fragment, a fragment, an activity or a plain context.
 */
package com.dornevik.mars.medium.img;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePagerActivity_
    extends ImagePagerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the listener registered during onCreate lands here and is
     * told after each change of content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ targets it. The previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so notifyViewChanged, and with it showPagerFragment, runs only
        // after the extras are read.
        setContentView(R.layout.act_tool_overlay);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the view type the caller expects must fit the view with that id, or a
        // ClassCastException appears where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImagePagerActivityBuilder builder(Context context) {
        return new ImagePagerActivityBuilder(context);
    }

    /**
     * Each key that is present copies its value into the field assigned below. Absent keys and a
     * null extras bundle leave the fields unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("imageUrl")) {
                this.imageUrl = extras_.getString("imageUrl");
            }
            if (extras_.containsKey("imageList")) {
                this.thumbnailUrl = extras_.getString("imageList");
            }
            if (extras_.containsKey("commit")) {
                this.largeUrl = extras_.getString("commit");
            }
            if (extras_.containsKey("commitId")) {
                this.title = extras_.getString("commitId");
            }
            if (extras_.containsKey("position")) {
                this.position = extras_.getInt("position");
            }
            if (extras_.containsKey("from")) {
                this.subtitle = extras_.getString("from");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras so a newly set intent updates the fields; showPagerFragment is not
        // called again here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per setContentView call, because every override notifies.
        showPagerFragment();
    }

    public static class ImagePagerActivityBuilder
        extends ActivityIntentBuilder<ImagePagerActivityBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public ImagePagerActivityBuilder(Context context) {
            super(context, ImagePagerActivity_.class);
        }

        /**
         * Picks the launcher in this order: support fragment, then framework fragment with
         * options, then an Activity context through ActivityCompat. A context that is not an
         * Activity just starts the activity, and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent,
                                requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each with* method stores an extra under the key named in its call.
         */
        public ImagePagerActivityBuilder withImageUrl(String imageUrl) {
            return super.extra("imageUrl", imageUrl);
        }

        public ImagePagerActivityBuilder withImageList(String imageList) {
            return super.extra("imageList", imageList);
        }

        public ImagePagerActivityBuilder withCommit(String commit) {
            return super.extra("commit", commit);
        }

        public ImagePagerActivityBuilder withCommitId(String commitId) {
            return super.extra("commitId", commitId);
        }

        public ImagePagerActivityBuilder withPosition(int position) {
            return super.extra("position", position);
        }

        public ImagePagerActivityBuilder withFrom(String from) {
            return super.extra("from", from);
        }

    }

}
