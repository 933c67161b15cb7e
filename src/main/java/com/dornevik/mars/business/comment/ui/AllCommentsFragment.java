/*
 * Shows a paged list of comments for one article and lets a logged-in user post new ones. Pages
 * come from a PageLoader whose source picks an authorized or anonymous FoundService on every
 * request, depending on the current login state. A successful post inserts a local copy at the top
 * of the adapter and remembers its server id, so later pages drop the server copy. Login and
 * logout events rebuild the data source. articleId, kolId, editorView and commentList are assigned
 * from outside by AllCommentsFragment_, and that happens before initViews runs.
 */
package com.dornevik.mars.business.comment.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.mars.R;
import com.dornevik.mars.business.account.User;
import com.dornevik.mars.business.account.ui.ToLoginActivity_;
import com.dornevik.mars.business.comment.entity.Comment;
import com.dornevik.mars.business.comment.remote.CommentListResponse;
import com.dornevik.mars.business.comment.remote.CommentService;
import com.dornevik.mars.business.comment.view.CommentEditorView;
import com.dornevik.mars.business.comment.view.CommentItemView_;
import com.dornevik.mars.business.found.remote.FoundService;
import com.dornevik.mars.medium.base.adapter.BindingRecyclerAdapter;
import com.dornevik.mars.medium.base.fragment.BaseEndlessRecycleViewFragment;
import com.dornevik.mars.medium.account.UserManager;
import com.dornevik.mars.medium.util.ToastUtil;
import com.dornevik.mars.medium.util.EventBusUtils;
import com.dornevik.mars.medium.event.LoginEvent;
import com.dornevik.mars.medium.event.LogoutEvent;
import com.dornevik.mars.medium.http.base.DataLoader;
import com.dornevik.mars.medium.http.loader.PageSource;
import com.dornevik.mars.medium.http.loader.PageLoader;
import com.dornevik.mars.medium.remote.LongResponse;
import com.dornevik.mars.medium.view.recycler.BaseRecyclerAdapter;
import com.youzan.mobile.immersionbar.ImmersionBar;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.error.ui.ToastErrorObserver;
import com.youzan.mobile.remote.rx.ResponseTransformer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

public class AllCommentsFragment extends BaseEndlessRecycleViewFragment<Comment> {

    long articleId;
    long kolId;

    CommentEditorView editorView;
    RecyclerView commentList;

    /**
     * Server ids of comments posted from this fragment instance. Entries are only ever added, so
     * they survive data-source rebuilds for the fragment's whole lifetime.
     */
    private Set<Long> postedCommentIds = new HashSet<>();

    /**
     * Registration here is paired with unregistration in onDetach, so the bus stops delivering
     * login and logout events once the fragment is detached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBusUtils.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusUtils.unregister(this);
    }

    /**
     * Rebuilding the loader makes the next page request use the service that matches the new login
     * state.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        setupRecyclerView();
    }

    public void onEventMainThread(LogoutEvent logoutEvent) {
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        setDataSource(loadData());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_all_comments, null);
    }

    /**
     * Relies on editorView and commentList being set beforehand. It runs again each time a view is
     * created.
     */
    void initViews() {

        setTitle(R.string.all_comments);
        editorView.setEditorListener(new CommentEditorView.EditorListener() {
            @Override
            public void onClickToSend(CharSequence content) {
                sendComment(content);
            }
        });

        // Any scroll state change while the editor has focus folds the input panel and moves focus
        // to the list, so scrolling dismisses the keyboard.
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (editorView != null && editorView.hasFocus()) {
                    editorView.fold();
                    commentList.requestFocus();
                }
            }
        });

        setRefreshEnabled(false);
    }

    /**
     * When not logged in, the login screen opens and the typed text stays in the editor. A
     * response of zero or less changes nothing: no local insert, toast or reset.
     */
    private void sendComment(final CharSequence content) {

        if (UserManager.isLoggedIn()) {
            ServiceFactory.createAuthorized(CommentService.class)
                    .addComment(content, kolId, articleId)
                    .compose(new ResponseTransformer<>(getActivity()))
                    .subscribe(new ToastErrorObserver<LongResponse>(getActivity()) {
                        @Override
                        public void onNext(LongResponse response) {

                            // The positive value is used as the new comment's id. For example,
                            // 1234 is inserted at position 0 and remembered, so if a later page
                            // contains id 1234, parseItems removes it.
                            if (response.response > 0) {
                                addLocalComment(content, response.response);

                                ToastUtil.showToast(R.string.comment_success);
                                if (editorView != null) {
                                    editorView.reset();
                                }

                                notifyAdapterChanged();
                            }
                        }
                    });
        } else {
            ToLoginActivity_.builder(getContext()).start();
        }
    }



    @Override
    public BaseRecyclerAdapter<Comment> createAdapter() {
        return new BindingRecyclerAdapter<>(getContext(), CommentItemView_.class);
    }

    @Override
    public DataLoader<Comment> createDataSource() throws Exception {

        return loadData();
    }

    /**
     * Inflated against the fragment's root view for layout params only, without attaching to it.
     */
    @Override
    protected View createEmptyView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout
                .view_comment_empty, (ViewGroup) getView(), false);
    }

    /**
     * Skipped entirely when there is no adapter or no current user. In that case the id is not
     * remembered, and the server copy will appear on later pages.
     */
    private void addLocalComment(CharSequence content, long commentId) {

        if (getAdapter() != null && UserManager.getUser() != null) {
            User user = UserManager.getUser();

            Comment comment = new Comment();
            comment.id = commentId;
            comment.avatarUrl = user.avatar;
            comment.nickname = user.nickName;
            comment.content = content.toString();
            comment.praiseCount = 0;
            comment.praiseStatus = Comment.UN_PRAISED;
            comment.createdAt = System.currentTimeMillis();
            getAdapter().add(0, comment);

            rememberCommentId(comment);
        }
    }

    private DataLoader<Comment> loadData() {

        // Each call returns a new loader. The service choice is made inside createCall, so it is
        // decided per page request, not once per loader.
        return new PageLoader<>(new PageSource<CommentListResponse, Comment>() {
            @Override
            public Call<CommentListResponse> createCall(int pageIndex, int pageSize) {
                FoundService service;
                if (UserManager.isLoggedIn()) {
                    service = ServiceFactory.createAuthorized(FoundService.class);
                } else {
                    service = ServiceFactory.createAnonymous(FoundService.class);
                }

                return service.syncGetCommentList(articleId, pageIndex, pageSize, 4);
            }

            @Override
            public List<Comment> parseItems(CommentListResponse response) {

                List<Comment> items = response.response.comments;

                // drop comments already inserted locally after posting
                if (items != null) {
                    // Iterates backwards so that removing an item does not shift indexes still to
                    // be checked. With ids [7,5,3] and posted {5}: i=2 keeps 3, i=1 removes 5, i=0
                    // keeps 7, giving [7,3].
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (isPostedComment(items.get(i))) {
                            items.remove(i);
                        }
                    }
                }

                return items;
            }
        }, Comment.class);
    }

    /**
     * Ids of zero or less are never stored, and isPostedComment never matches them, so such
     * comments are never filtered.
     */
    private void rememberCommentId(Comment comment) {
        if (comment != null && comment.id > 0) {
            postedCommentIds.add(comment.id);
        }
    }

    private boolean isPostedComment(Comment comment) {
        if (comment != null && comment.id > 0) {
            return postedCommentIds.contains(comment.id);
        }

        return false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar()
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).init();
    }


    @Override
    public String getPageName() {
        return "all_comments";
    }
}
