package com.dornevik.mars.business.message;

import android.os.Bundle;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImConstants;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.business.message.im.entity.ServeMessageCell;
import com.dornevik.mars.medium.base.activity.BaseActivity;
import com.youzan.mobile.zanim.frontend.msglist.customize.CustomMessageCell;

import java.util.Collections;

/**
 * Hosts the message center: the buyer's IM conversations with the customer-service cell on top.
 */
public class MessageCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened from a chat notification the process may not have gone through the splash, which starts the IM.
        ImManager.init(getApplication());
        setContentView(R.layout.act_msg_common);
        // After a re-creation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MessageCenterFragment.newInstance(ImConstants.wscType,
                            Collections.<CustomMessageCell>singletonList(new ServeMessageCell())))
                    .commit();
        }
    }
}
