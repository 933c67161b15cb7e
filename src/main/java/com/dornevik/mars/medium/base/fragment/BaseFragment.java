package com.dornevik.mars.medium.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.FragmentRegistry;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.activity.GeneralActivity;
import com.dornevik.mars.medium.base.dialog.LoginInterceptor;
import com.dornevik.mars.medium.base.page.PageNameProvider;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.Tracker;
import com.dornevik.mars.medium.view.LoadingView;
import com.dornevik.mars.medium.view.LoadingView_;
import com.youzan.mobile.immersionbar.ImmersionBar;

/**
 * Application base Fragment
 */
public abstract class BaseFragment extends Fragment implements PageNameProvider {

    /**
     * getClass() is resolved at runtime, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    private String mTitle;
    private int mIconRes;
    private int animationIcon;

    private boolean mShouldShowToolbar = true;
    private boolean mTitleUpdatedToActivity = false;
    private boolean needBar = true;

    private LoginInterceptor mActivityOpenInterceptor;

    public String mBannerId;

    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A title set before attaching could not reach the activity, because getActivity() was
        // null then; it is applied again here once the fragment is attached.
        if (mTitleUpdatedToActivity) {
            updateActivityTitle();
        }
    }

    public void onFragmentVisibleHint(boolean visible){
        onFragmentVisibleHint(visible,null);
    }
    /**
     * Page start/end tracking is keyed by getBannerId(). Nothing is tracked when the banner id or
     * page name is empty, or when the fragment is detached.
     */
    public void onFragmentVisibleHint(boolean visible, Context context) {
        // track for each fragment;
        if (!StringUtil.isNotEmpty(new CharSequence[]{getBannerId()}) || !StringUtil.isNotEmpty(new CharSequence[]{getPageName()})){
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (visible) {
            Tracker.trackPageStart(getActivity(),getBannerId());
        } else {
            Tracker.trackPageEnd(getActivity(),getBannerId());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A failure while tagging the root view is only logged, so the immersion bar is still
        // initialized below.
        try {
            rootView = view.findViewById(R.id.root_view);
            if (rootView != null) {
                rootView.setTag(R.id.page_uri, getPageUri());
            }
        } catch (Exception e) {
            LogUtils.logException("ERROR", e);
        }
        initImmersionBar();
    }

    /**
     * Cached once it is non-empty, and rebuilt on each call while it is empty. The prefix comes
     * from the activity's page name, or else from the parent BaseFragment's banner id. With
     * activity page "shop" and module "goods", the result is "shop~goods". With no prefix it is
     * just the page name.
     */
    public String getBannerId() {
        if (StringUtil.isNotEmpty(new CharSequence[]{mBannerId})) {
            return mBannerId;
        }
        StringBuilder sb = new StringBuilder();
        if (getActivity() instanceof PageNameProvider) {
            sb.append(((PageNameProvider) getActivity()).getPageName());
        } else if (getParentFragment() instanceof BaseFragment) {
            sb.append(((BaseFragment) getParentFragment()).getBannerId());
        }
        if (StringUtil.isNotEmpty(new CharSequence[]{getPageName()})) {
            if (sb.length() > 0) {
                sb.append("~").append(getModuleName());
            } else {
                sb.append(getPageName());
            }
        }

        mBannerId = sb.toString();
        return mBannerId;
    }

    /**
     * Defaults to the page name. Override this to change the part after "~" in a nested banner id.
     */
    public String getModuleName() {
        return getPageName();
    }


    @Deprecated
    public String getPageUri() {
        return String.format("youzanmars://%s", getPageName());
    }

    public String getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIconRes;
    }

    public int getAnimationIcon(){
        return animationIcon;
    }
    /**
     * Set the name of the fragment that can be displayed.
     * @return this object, for chaining configuration calls.
     */
    public BaseFragment setTitle(int resId) {
        // The title is pushed to an attached activity even when setTitleUpdatedToActivity is
        // false.
        mTitle = ResourceUtil.getString(resId);
        updateActivityTitle();
        return this;
    }

    public BaseFragment setAnimationIcon(int animationIcon){
        this.animationIcon = animationIcon;
        return this;
    }

    /**
     * Set the name of the fragment that can be displayed.
     * @return this object, for chaining configuration calls.
     */
    public BaseFragment setTitle(String title) {
        mTitle = title;
        updateActivityTitle();
        return this;
    }

    /**
     * Set the icon of the fragment that can be displayed.
     * @return this object, for chaining configuration calls.
     */
    public BaseFragment setIcon(int iconRes) {
        mIconRes = iconRes;
        return this;
    }

    public BaseFragment setActivityOpenInterceptor(LoginInterceptor interceptor) {
        mActivityOpenInterceptor = interceptor;
        return this;
    }

    public LoginInterceptor getActivityOpenInterceptor() {
        return mActivityOpenInterceptor;
    }

    /**
     * get the parent view which would be show progressbar
     *
     * @return view, may be null
     */
    protected View getProgressBarShowParentView() {
        return this.getView();
    }

    /**
     * Posted to the UI thread so this can be called from any thread. An existing view_loading is
     * reused; otherwise a new one is added. When a new one is added, the parent view must be a
     * ViewGroup.
     */
    protected void showProgressBar() {
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View parentShowView = getProgressBarShowParentView();
                if (parentShowView == null) {
                    return;
                }
                LoadingView loadingView =(LoadingView) parentShowView.findViewById(R.id.view_loading);
                if (loadingView == null) {
                    loadingView = LoadingView_.build(MarsAppLike.application());
                    //TODO 这里类型校验？
                    ((ViewGroup) parentShowView).addView(loadingView);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                loadingView.blockPage(true);
            }
        });
    }

    /**
     * Looks only under getView(), not under getProgressBarShowParentView().
     */
    protected void hideProgressBar() {
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                View loading = getView().findViewById(R.id.view_loading);
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set the flag that indicates if the activity toolbar should be shown when the fragment
     * is added on to the activity.
     * @return this object, for chaining configuration calls.
     */
    public BaseFragment setToolBarVisible(boolean shouldShowToolbar) {
        mShouldShowToolbar = shouldShowToolbar;
        return this;
    }

    /**
     *
     * @return true if the fragment desires to show the native activity toolbar on any adjacent activity.
     */
    public boolean shouldShowToolBar() {
        return mShouldShowToolbar;
    }

    public void showAsActivity() {
        showAsActivity(GeneralActivity.class);
    }

    public void showAsActivityNoTitle() {
        // Set before the intent is built so that key_show_action_bar carries false.
        mShouldShowToolbar = false;
        showAsActivity(GeneralActivity.class);
    }

    /**
     * Set the flag if the fragment should update the hosting activity title. This is false by default.
     * @return this object, for chaining configuration calls.
     */
    public BaseFragment setTitleUpdatedToActivity(boolean updateTitle) {
        mTitleUpdatedToActivity = updateTitle;
        if (mTitleUpdatedToActivity) {
            updateActivityTitle();
        }
        return this;
    }

    /**
     * Started from the given activity without a new task, so the result is delivered back to it. A
     * null activity means nothing is launched, though the fragment is still registered.
     */
    public void showAsActivityForResult(Activity context, int requestCode) {
        setTitleUpdatedToActivity(true);
        Intent intent = new Intent(MarsAppLike.application(), GeneralActivity.class);
        intent.putExtra("key_fragment", FragmentRegistry.register(this));
        if (context != null) {
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Use this method to allow the Fragment to be hosted in one of the provided container activities.
     * @param activityClass the class of the activity that will contain this fragment.
     */
    protected void showAsActivity(Class<? extends BaseActivity> activityClass) {
        Intent intent = new Intent(MarsAppLike.application(), activityClass);
        // Lets the hosting activity's title follow this fragment once it is attached.
        setTitleUpdatedToActivity(true);

        //add the fragment identifier to the intent, so the activity knows which fragment to display.
        intent.putExtra("key_fragment", FragmentRegistry.register(this));
        intent.putExtra("key_show_action_bar", shouldShowToolBar());
        //started from the application context, so a new task is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MarsAppLike.application().startActivity(intent);
    }

    public BaseFragment() {
    }

    /**
     * Does nothing while detached. onAttach retries it if the update flag is set.
     */
    private void updateActivityTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(mTitle);
        }
    }

    public boolean isNeedBar() {
        return needBar;
    }

    public void setNeedBar(boolean needBar) {
        this.needBar = needBar;
    }

    public boolean isAbleToShow() {
        return true;
    }


    /**
     * A top-level fragment closes its activity. A nested one removes only itself, with state loss
     * allowed so the removal does not throw after the state has been saved.
     */
    protected void finish(){
        MarsAppLike.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if(activity != null){
                    if(getParentFragment()==null) {
                        activity.finish();
                    }else {
                        getParentFragment().getChildFragmentManager().beginTransaction().remove(BaseFragment.this).commitAllowingStateLoss();
                    }
                }

            }
        });
    }

    private boolean isInit = false;
    /**
     * Runs at most once per instance, on the first onViewCreated. setNeedBar(false) must happen
     * before that to skip it. setInit(false) allows it to run again.
     */
    public void initImmersionBar() {
        if (!isInit && needBar) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
            isInit = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * add hook
     */
    public void onChange(){}
}
