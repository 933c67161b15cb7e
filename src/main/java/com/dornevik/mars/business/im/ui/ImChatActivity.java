/*
 * Hosts the chat fragment. The launching intent's extras become the fragment's arguments, the
 * title comes from the ConversationEntity extra when present, and results and back presses are
 * routed to the fragment. ImChatState marks chatting as true while the activity is resumed, and
 * pausing sets it false.
 */
package com.dornevik.mars.business.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dornevik.mars.R;
import com.dornevik.mars.business.im.common.ImChatState;
import com.dornevik.mars.business.im.common.ImConstants;
import com.dornevik.mars.business.im.entity.ConversationEntity;
import com.dornevik.mars.medium.base.activity.BaseActivity;

/**
 * 聊天界面
 */
public class ImChatActivity extends BaseActivity {

    private ImChatFragment chatFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the fragment without calling super; chatFragment is assigned in onCreate.
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Bundle bundle = getIntent().getExtras();
        // A missing conversation extra only skips setTitle; the fragment still receives the whole
        // bundle.
        ConversationEntity conversationEntity = (ConversationEntity) bundle.getSerializable(ImConstants.EXTRA_CONVERSATION);
        if (conversationEntity != null) {
            setTitle(conversationEntity.getNickname());
        }
        chatFragment = ImChatFragment.newInstance();
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // back first closes the fragment's open panel
                if (chatFragment == null || !chatFragment.isPanelVisible()) {
                    result = super.onKeyDown(keyCode, event);
                } else {
                    // While the panel is open, back only hides it and returns true, so the
                    // activity stays open.
                    chatFragment.setPanelVisible(false);
                    result = true;
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImChatState.setChatting(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so that the flag is true only between resume and pause.
        ImChatState.setChatting(true);
    }
}
