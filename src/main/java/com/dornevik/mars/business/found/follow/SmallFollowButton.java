/*
 * Restyles the inherited follow toggle: bg_btn_to_collection_disable with color_88 text when
 * followed, round_btn_red_small with white text when not; clicks, requests and events come from
 * FollowButton.
 */
package com.dornevik.mars.business.found.follow;

import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.ViewUtils;

public class SmallFollowButton extends FollowButton {
    public SmallFollowButton(TextView button, long kolId, boolean following) {
        super(button, kolId, following);
        // Calls this class's own empty private setup, not FollowButton's, so no second listener or
        // bus registration is made.
        setup();
    }

    private void setup() {
    }

    @Override
    protected void updateView(boolean followed) {
        if (button != null) {
            if (followed) {
                button.setText(R.string.followed);
                button.setTextColor(ResourceUtil.getColor(R.color.color_88));
                button.setBackground(ResourceUtil.getDrawable(R.drawable.bg_btn_to_collection_disable));
                ViewUtils.setLeftDrawable(button, null);
            } else {
                button.setText(R.string.follow);
                button.setBackground(ResourceUtil.getDrawable(R.drawable.round_btn_red_small));
                button.setTextColor(ResourceUtil.getColor(R.color.white));
                ViewUtils.setLeftDrawable(button, null);
            }
        }
    }
}
