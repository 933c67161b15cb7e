/*
 * One page of a five-step walkthrough whose logo, title, detail text and buttons all come from
 * parallel arrays indexed by pageIndex. GuidePageFragment_ sets pageIndex from the "index"
 * argument, binds the view fields and then calls refresh, which fills the page. The optional
 * download button opens a URL chosen by index, and the next button reports pageIndex to the
 * PageActionListener, which GuideThroughFragment uses to advance its pager.
 */
package com.dornevik.mars.business.guide;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.BaseFragment;
import com.dornevik.mars.medium.browser.BrowserUrls;
import com.dornevik.mars.medium.util.AppIntentUtils;
import com.dornevik.mars.medium.util.StringUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class GuidePageFragment extends BaseFragment {

    /**
     * Every array below is indexed like PAGE_KEYS and must keep the same length, because refresh
     * checks pageIndex only against PAGE_KEYS.length.
     */
    public static final String[] PAGE_KEYS = {
            "mars",
            "wsc",
            "cash",
            "pifa",
            "final"
    };

    public static final int[] LOGO_RES = {
            R.drawable.ic_logo_youzan,
            R.drawable.ic_logo_wsc,
            R.drawable.ic_logo_cash,
            R.drawable.ic_logo_pifa,
            R.drawable.ic_logo_final
    };
    
    public static final int[] TITLE_RES = {
            R.string.title_guide_youzan,
            R.string.title_guide_wsc,
            R.string.title_guide_cash,
            R.string.title_guide_pifa,
            R.string.title_guide_final
    };

    public static final int[] DETAIL_RES = {
            R.string.detail_guide_youzan,
            R.string.detail_guide_wsc,
            R.string.detail_guide_cash,
            R.string.detail_guide_pifa,
            R.string.detail_guide_final
    };

    /**
     * 0 means the page has no download button, here the first and last pages.
     */
    public static final int[] DOWNLOAD_TEXT_RES = {
            0,
            R.string.title_download_wsc,
            R.string.title_download_cash,
            R.string.title_download_pifa,
            0
    };

    public static final int[] NEXT_TEXT_RES = {
            R.string.title_to_next,
            R.string.title_to_know_more,
            R.string.title_to_know_more,
            R.string.title_to_know_more,
            R.string.title_to_know_more
    };
    
    public interface PageActionListener {
        void onPageAction(int index);
    }

    private PageActionListener pageListener;
    
    /**
     * Returns this so the listener can be set at the end of a builder chain.
     */
    public GuidePageFragment setPageListener(PageActionListener listener) {
        this.pageListener = listener;

        return this;
    }

    int pageIndex;
    ImageView logoView;
    TextView titleView;
    TextView detailView;
    TextView downloadButton;
    TextView nextButton;


    void refresh() {
        // An out-of-range index leaves the views as inflated.
        if (pageIndex < 0 || pageIndex >= PAGE_KEYS.length)
            return;

        logoView.setImageResource(LOGO_RES[pageIndex]);
        titleView.setText(TITLE_RES[pageIndex]);
        detailView.setText(DETAIL_RES[pageIndex]);

        // Visibility and the click handler share the same > 0 test, so this call never gives a
        // hidden button a handler.
        ViewUtils.setViewsVisible(DOWNLOAD_TEXT_RES[pageIndex] > 0, downloadButton);
        if (DOWNLOAD_TEXT_RES[pageIndex] > 0) {
            downloadButton.setText(DOWNLOAD_TEXT_RES[pageIndex]);
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Example: pageIndex 2 opens BrowserUrls.payUrl(); an index with no URL branch
                    // keeps the empty string and starts nothing.
                    String downloadUrl = "";
                    if (pageIndex == 1) {
                        downloadUrl = BrowserUrls.appDownloadUrl();
                    } else if (pageIndex == 2) {
                        downloadUrl = BrowserUrls.payUrl();
                    } else if (pageIndex == 3) {
                        downloadUrl = BrowserUrls.partnerAppDownloadUrl();
                    }

                    if (StringUtil.isAllNotEmpty(downloadUrl)) {
                        getContext().startActivity(AppIntentUtils.buildViewIntent(downloadUrl));
                    }
                }
            });;
        }

        nextButton.setText(NEXT_TEXT_RES[pageIndex]);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing.
                if (pageListener != null) {
                    pageListener.onPageAction(pageIndex);
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "guide_page";
    }
}
