/*
 * Subclass of ToLoginActivity that binds its views and click handlers once content is set, and
 * offers intent builders for starting it. onCreate registers this activity on its own view-change
 * notifier around super.onCreate. Each setContentView overload then fires the notifier.
 * onViewChanged looks up the title and the four login views and routes their clicks to the
 * parent's handlers. Static builder methods create a ToLoginActivityBuilder from a Context or a
 * support Fragment, and startForResult picks which caller will receive the result.
 */
package com.dornevik.mars.business.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ToLoginActivity_
    extends ToLoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registering before super.onCreate means a setContentView made during the parent's
        // onCreate already reaches this listener.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups return null until content is set.
        return findViewById(id);
    }

    private void initState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView overloads notify after the content is set. Binding therefore
        // happens whichever overload is used, and runs again if the content is replaced.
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

    public static ToLoginActivityBuilder builder(Context context) {
        return new ToLoginActivityBuilder(context);
    }

    /**
     * intent is another name for builder(Context).
     */
    public static ToLoginActivityBuilder intent(Context context) {
        return builder(context);
    }

    public static ToLoginActivityBuilder builder(Fragment fragment) {
        return new ToLoginActivityBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.title_view));
        ksLoginView = hasViews.internalFindViewById(R.id.btn_login_with_ks);
        phoneLoginLayout = hasViews.internalFindViewById(R.id.layout_phone_login);
        wxLoginView = hasViews.internalFindViewById(R.id.btn_wx_login);
        phoneLoginView = hasViews.internalFindViewById(R.id.btn_login_with_phone);
        // The phone login layout and the phone login button call different handlers,
        // onFreeLoginClick and freeLogin. A view missing from the layout gets no handler.
        if (phoneLoginLayout!= null) {
            phoneLoginLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ToLoginActivity_.this.onFreeLoginClick();
                }

            }
            );
        }
        if (phoneLoginView!= null) {
            phoneLoginView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ToLoginActivity_.this.freeLogin();
                }

            }
            );
        }
        if (ksLoginView!= null) {
            ksLoginView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ToLoginActivity_.this.kwaiLogin();
                }

            }
            );
        }
        if (wxLoginView!= null) {
            wxLoginView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ToLoginActivity_.this.wechatLogin();
                }

            }
            );
        }
    }

    public static class ToLoginActivityBuilder
        extends ActivityIntentBuilder<ToLoginActivityBuilder>
    {

        private Fragment supportFragment;
        private android.app.Fragment appFragment;

        public ToLoginActivityBuilder(Context context) {
            super(context, ToLoginActivity_.class);
        }

        public ToLoginActivityBuilder(Fragment fragment) {
            // The fragment's activity becomes the context; it is null when the fragment is not
            // attached. The fragment itself is kept so that the result goes back to it.
            super(fragment.getActivity(), ToLoginActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When a support fragment is given, it starts the activity itself so that its
            // onActivityResult receives the result. Otherwise an Activity context starts it for a
            // result through ActivityCompat. Any other context cannot receive results, so the
            // activity is started plainly and requestCode is dropped.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
