/*
 * Notification settings screen with three toggles whose state is loaded from and written to
 * ImManager. The master notification toggle also sets the voice and vibrate toggles to its own
 * value. The toggle views are bound by ImNotificationSettingFragment_, which then calls
 * initSwitches, so the fields are null before that.
 */
package com.dornevik.mars.business.message.im.ui;

import android.widget.CompoundButton;

import com.dornevik.mars.R;
import com.dornevik.mars.business.message.im.config.ImManager;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;
import com.dornevik.mars.medium.view.ListItemToggleView;

public class ImNotificationSettingFragment extends NoImmersionFragment {

    ListItemToggleView notificationSwitch;

    ListItemToggleView voiceSwitch;

    ListItemToggleView vibrateSwitch;

    void initSwitches() {
        setTitle(R.string.im_notification_setting);

        // Initial states are applied before any listener is attached, so loading them does not go
        // through the listeners below.
        notificationSwitch.setToggleButtonChecked(ImManager.isNotificationEnabled());
        voiceSwitch.setToggleButtonChecked(ImManager.isVoiceEnabled());
        vibrateSwitch.setToggleButtonChecked(ImManager.isVibrateEnabled());
        notificationSwitch.setToggleButtonListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ImManager.setNotificationEnabled(isChecked);
                // Turning notifications off or on sets the voice and vibrate toggles to the same
                // value.
                voiceSwitch.setToggleButtonChecked(isChecked);
                vibrateSwitch.setToggleButtonChecked(isChecked);
            }
        });
        vibrateSwitch.setToggleButtonListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ImManager.setVibrateEnabled(isChecked);
            }
        });
        voiceSwitch.setToggleButtonListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ImManager.setVoiceEnabled(isChecked);
            }
        });
    }

    @Override
    public String getPageName() {
        return "im_notification_setting";
    }
}
