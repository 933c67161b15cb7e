/*
 * Shows a list of apps fetched from a remote guide service under a collapsing toolbar, and
 * forwards deep links to UrlActivity. onCreate only handles the launch intent; the views, adapter
 * and service are set up in initViews, which runs once GuideActivity_ has set the content view,
 * and initViews then starts loadGuideApps. The apps list is shared with GuideAppAdapter, so the
 * load callback refills that same list in place and notifies the adapter. A LoginEvent replaces
 * this screen with the home activity.
 */
package com.dornevik.mars.business.guide;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.guide.remote.GuideService;
import com.dornevik.mars.business.guide.response.GuideResponse;
import com.dornevik.mars.business.guide.response.GuideResponse.GuideApp;
import com.dornevik.mars.business.guide.view.ScaleImageView;
import com.dornevik.mars.business.guide.view.SuperAppBarLayout;
import com.dornevik.mars.business.main.HomeActivity_;
import com.dornevik.mars.business.push.PushMsgHandler;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.http.UrlSigner;
import com.dornevik.mars.medium.util.LogUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.titan.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class GuideActivity extends BaseActivity {
    
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GuideService guideService;
    private GuideAppAdapter adapter;
    private List<GuideApp> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content view is set, so the deep-link handling cannot rely on views.
        handleDeepLink(getIntent());
    }

    void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(getString(R.string.title_guide_youzan));
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.BLACK);
        collapsingToolbarLayout.setExpandedTitleColor(Color.BLACK);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expanded_title_style);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ScaleImageView imageView = (ScaleImageView) findViewById(R.id.guide_zan_icon);
        imageView.setAppBarLayout((SuperAppBarLayout) findViewById(R.id.appbar));
        // This list instance is the adapter's backing data; it is changed only in place, never
        // reassigned, so the adapter always sees the current contents.
        apps = new ArrayList<>();
        adapter = new GuideAppAdapter(this, apps);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter doubles as the divider's visibility provider, which hides the divider under
        // the last app row.
        recyclerView.addItemDecoration(new DividerItemDecoration.Builder(this)
                .marginResId(R.dimen.margin_horizontal_normal)
                .visibilityProvider(adapter)
                .size(DimenUtil.dpToPx(this, 15.0F))
                .colorResId(R.color.seprate_line)
                .build());
        // The service must exist before loadGuideApps, which uses it straight away.
        guideService = ServiceFactory.create(GuideService.class);
        // Exceptions thrown while building the request are only printed, leaving the screen with
        // an empty list.
        try {
            loadGuideApps();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadGuideApps() throws Exception {
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("name", "mars.app.indexpage");
        queryParams.put("version", "1");
        // extractParams builds the final parameter map from the API name and the query values; its
        // result, not queryParams, is what the service receives.
        HashMap<String, String> params = UrlSigner.extractParams("indexpage", queryParams);
        guideService.getGuideApps(params)
                .compose(new RemoteTransformer(this))
                .filter(new Func1<GuideResponse, Boolean>() {
                    @Override
                    public Boolean call(GuideResponse guideResponse) {
                        // Responses carrying an error or no app list are dropped, so the
                        // subscriber receives nothing and the list keeps its old contents.
                        return guideResponse.errorResponse == null && guideResponse.apps != null;
                    }
                })
                .map(new Func1<GuideResponse, List<GuideApp>>() {
                    @Override
                    public List<GuideApp> call(GuideResponse guideResponse) {
                        return guideResponse.apps;
                    }
                })
                .subscribe(new Action1<List<GuideApp>>() {
                    @Override
                    public void call(List<GuideApp> guideApps) {
                        // Clearing then adding keeps the list object the adapter holds; a new list
                        // would not reach the adapter.
                        apps.clear();
                        apps.addAll(guideApps);
                        adapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    // Supplying an error action stops RxJava from raising
                    // OnErrorNotImplementedException; a failed load leaves the list unchanged.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }
    
    /**
     * Bound to the login_frame click by GuideActivity_.
     */
    void openLogin() {
        ToLoginActivity_.builder(this).start();
    }
    
    private void handleDeepLink(Intent intent) {
        // When PushMsgHandler takes the intent, the deep-link path is skipped entirely.
        if (intent != null && !PushMsgHandler.handleIntent(this, intent)) {
            Uri uri = intent.getData();
            // Only URIs with the scheme compared here count as deep links. Example: such a URI
            // with redirect=abc and mars_refer=xyz opens UrlActivity with abc and xyz, while one
            // without redirect opens nothing.
            if (uri != null && StringUtil.isEqual(uri.getScheme(), "youzanmars")) {
                String redirectUrl = uri.getQueryParameter("redirect");
                String referInfo = uri.getQueryParameter("mars_refer");
                LogUtils.logDebug(tag, "uri %s redirectUrl %s", uri, redirectUrl);
                if (StringUtil.isAllNotEmpty(redirectUrl)) {
                    UrlActivity.open(this, redirectUrl, referInfo);
                }
            }
        }
    }
    
    /**
     * Handles a LoginEvent by moving to the home screen. CLEAR_TOP removes activities above an
     * existing home activity in the task, and finish removes this screen so Back does not return
     * to the guide.
     */
    public void onEventMainThread(LoginEvent event) {
        if (getIntent() != null) {
            getIntent().getData();
        }
        Intent intent = new Intent(this, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        // Dark status-bar icons on a white status bar, with content fitted to the system windows
        // and ImmersionBar's keyboard handling turned on.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
    }
}
