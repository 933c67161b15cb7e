/*
 * RecyclerView adapter that shows one row per GuideApp followed by a single 60dp blank item held
 * in headerView. getItemViewType marks the position equal to apps.size() as type 1, which
 * onCreateViewHolder maps to headerView and onBindViewHolder skips; every other position binds
 * icon, name and description from the shared apps list. Tapping a row opens that app's link in
 * UrlActivity, and the adapter also tells the divider decoration to hide the divider after the
 * last app.
 */
package com.dornevik.mars.business.guide;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.business.guide.response.GuideResponse.GuideApp;
import com.dornevik.mars.commonkit.thread.util.DimenUtil;
import com.dornevik.mars.medium.base.activity.UrlActivity;
import com.youzan.titan.internal.DividerDecoration;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class GuideAppAdapter extends RecyclerView.Adapter<GuideAppAdapter.AppViewHolder>
        implements DividerDecoration.VisibilityProvider {

    public List<GuideApp> apps;
    private Context context;
    private View headerView;

    /**
     * Full width and 60dp high; built once in the constructor and handed to the type-1 holder.
     */
    public View createHeaderView() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(context, 60.0F)));
        return relativeLayout;
    }

    public GuideAppAdapter(Context context, List<GuideApp> apps) {
        this.context = context;
        this.apps = apps;
        headerView = createHeaderView();
    }

    @Override
    public GuideAppAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new AppViewHolder(headerView);
        // Inflating with a null parent means the row root's own layout params are not applied from
        // a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_guide_app, null, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {

        if (getItemViewType(i) == 1)
            return;
        appViewHolder.iconView.load(apps.get(i).image);
        appViewHolder.nameView.setText(apps.get(i).name);
        appViewHolder.descriptionView.setText(apps.get(i).description);
        // The holder keeps its position so its click handler can find the app; it is refreshed on
        // every bind.
        appViewHolder.setPosition(i);
        appViewHolder.rootLayout.setOnClickListener(appViewHolder);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 apps the count is 4, positions 0 to 2 are apps and 3 is the blank item;
        // with an empty list only the blank item shows.
        if (position == apps.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return apps.size() + 1;
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Hides the divider between the last app and the blank item; with 3 apps that is position
        // 2, and with no apps no position matches.
        return position == apps.size() - 1;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private YzImgView iconView;
        private TextView nameView;
        private TextView descriptionView;
        private RelativeLayout rootLayout;
        private int position;

        public AppViewHolder(View itemView) {
            super(itemView);
            // The blank item has none of the row views, so the lookups are skipped and these
            // fields stay null.
            if (headerView == itemView)
                return;
            iconView = (YzImgView) itemView.findViewById(R.id.app_icon);
            descriptionView = (TextView) itemView.findViewById(R.id.app_description);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.app_root_layout);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            UrlActivity.open(context, apps.get(position).link);
        }
    }
}
