/*
 * Subclass that injects the arguments and views AllCommentsFragment depends on. onCreate makes
 * this instance's notifier current while it registers itself and reads articleId and kolId from
 * the arguments, then restores the previous notifier. onViewCreated fires that notifier, and
 * onViewChanged looks up the editor and list inside contentView_ before calling initViews. The
 * builder writes the same two keys that readArguments reads back. onDestroyView clears every view
 * reference.
 */
package com.dornevik.mars.business.comment.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.comment.view.CommentEditorView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("ALL")
public final class AllCommentsFragment_
        extends AllCommentsFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Registration inside initInjections
        // therefore lands on onViewChangedNotifier_, and the restore afterwards leaves the global
        // notifier as it was.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // yield null views.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view exists. This triggers onViewChanged and therefore
        // initViews, once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks on editorView in the parent's scroll listener and sendComment depend on
        // these fields being cleared here.
        contentView_ = null;
        editorView = null;
        commentList = null;
    }

    private void initInjections(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    public static AllCommentsFragmentBuilder builder() {
        return new AllCommentsFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editorView = (CommentEditorView) hasViews.internalFindViewById(R.id.comments_editor_view);
        commentList = (RecyclerView) hasViews.internalFindViewById(com.youzan.mobile.privacypolicytool.R.id.recycler_view);
        initViews();
    }

    /**
     * A missing bundle or key leaves the field at its current value, which is 0 for a new
     * instance.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("articleId")) {
                articleId = args.getLong("articleId");
            }
            if (args.containsKey("kolId")) {
                kolId = args.getLong("kolId");
            }
        }
    }

    public static class AllCommentsFragmentBuilder
            extends org.androidannotations.api.builder.FragmentBuilder {

        public AllCommentsFragment build() {
            // Returns this subclass rather than the parent, so the argument reading and view
            // injection above take place.
            AllCommentsFragment_ fragment_ = new AllCommentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AllCommentsFragmentBuilder articleId(long articleId) {
            args.putLong("articleId", articleId);
            return this;
        }

        public AllCommentsFragmentBuilder kolId(long kolId) {
            args.putLong("kolId", kolId);
            return this;
        }
    }
}
