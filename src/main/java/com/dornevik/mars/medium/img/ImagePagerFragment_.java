/*
 * Subclass of ImagePagerFragment that binds its arguments and views through the AndroidAnnotations
 * runtime. onCreate registers it with its own notifier and reads the arguments. onCreateView
 * inflates fragment_image_pager unless the superclass already returns a view, and onViewCreated
 * then fires onViewChanged, which looks up the views, hooks up the back button and calls
 * setupPager. onDestroyView drops all view references so a recreated view binds fresh ones. The
 * nested builder writes the argument keys and returns an instance of this class.
 */
package com.dornevik.mars.medium.img;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.mars.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePagerFragment_
    extends ImagePagerFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    /**
     * Notifier owned by this instance; it receives the registration made in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ reaches this fragment's notifier only while it is swapped in;
        // the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then bind null.
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; otherwise the layout is inflated without
        // attaching, and the container adds it.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_image_pager, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references stops the old view tree from being held while the fragment has
        // no view; the next onViewChanged binds them again.
        rootView_ = null;
        pager = null;
        numberView = null;
        skuView = null;
        nameView = null;
        contentView = null;
        commentLayout = null;
        backButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so the fields are set before any view is
        // bound.
        injectArguments_();
    }

    @Override
    public void onViewCreated(View view_, Bundle savedInstanceState) {
        super.onViewCreated(view_, savedInstanceState);
        // Notifying here runs onViewChanged with rootView_ already set, so the lookups search the
        // new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ImagePagerFragmentBuilder builder() {
        return new ImagePagerFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only backButton is null-checked
        // before it is used here.
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.image_pager));
        numberView = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        skuView = ((TextView) hasViews.internalFindViewById(R.id.tv_sku));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        contentView = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        commentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            }
            );
        }
        // setupPager runs on every view creation, so a recreated view gets a new adapter built
        // from the current fields.
        setupPager();
    }

    private void injectArguments_() {
        // Absent keys keep the defaults: null strings and position 0.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("imageUrl")) {
                this.imageUrl = args_.getString("imageUrl");
            }
            if (args_.containsKey("imageList")) {
                this.imageList = args_.getString("imageList");
            }
            if (args_.containsKey("commit")) {
                this.commit = args_.getString("commit");
            }
            if (args_.containsKey("commitId")) {
                this.commitId = args_.getString("commitId");
            }
            if (args_.containsKey("position")) {
                this.position = args_.getInt("position");
            }
            if (args_.containsKey("from")) {
                this.from = args_.getString("from");
            }
        }
    }

    public static class ImagePagerFragmentBuilder
        extends FragmentBuilder<ImagePagerFragmentBuilder, ImagePagerFragment>
    {

        @Override
        public ImagePagerFragment build() {
            // Returns this binding subclass so that arguments and views get wired when the
            // fragment is created.
            ImagePagerFragment_ fragment_ = new ImagePagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each with* method writes the key that injectArguments_ reads back.
         */
        public ImagePagerFragmentBuilder withImageUrl(String imageUrl) {
            args.putString("imageUrl", imageUrl);
            return this;
        }

        public ImagePagerFragmentBuilder withImageList(String imageList) {
            args.putString("imageList", imageList);
            return this;
        }

        public ImagePagerFragmentBuilder withCommit(String commit) {
            args.putString("commit", commit);
            return this;
        }

        public ImagePagerFragmentBuilder withCommitId(String commitId) {
            args.putString("commitId", commitId);
            return this;
        }

        public ImagePagerFragmentBuilder withPosition(int position) {
            args.putInt("position", position);
            return this;
        }

        public ImagePagerFragmentBuilder withFrom(String from) {
            args.putString("from", from);
            return this;
        }

    }

}
