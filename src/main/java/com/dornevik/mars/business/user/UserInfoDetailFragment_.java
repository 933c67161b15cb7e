/*
 * Subclass that inflates the frag_user_info_detail layout, finds the views declared in
 * UserInfoDetailFragment and binds each clickable row to its handler. During onCreate it swaps in
 * its own notifier, so registerOnViewChangedListener attaches this fragment to it, and then
 * restores the previous notifier. onViewCreated fires that notifier, which calls onViewChanged.
 * onViewChanged fills the view fields through internalFindViewById on rootView, sets listeners on
 * the views that were found, and finally calls loadUserInfo so the user data goes into freshly
 * bound views. onDestroyView clears rootView and the view fields, and the nested builder creates
 * instances and passes its arguments on.
 */
package com.dornevik.mars.business.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.view.ListItemButtonView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoDetailFragment_ extends UserInfoDetailFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    /**
     * One notifier per fragment, holding this fragment as its listener once injectExtras_
     * registers it.
     */
    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active. The static registration in
        // injectExtras_ therefore lands on this fragment's notifier, and the outer one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangeNotifier);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A view returned by the parent class wins. The fixed layout is inflated only when super
        // returns null, and it is not attached to the container because the framework adds the
        // returned view.
        rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_user_info_detail, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view references lets the view tree be freed while the fragment instance
        // itself lives on.
        super.onDestroyView();
        rootView = null;
        avatarView = null;
        accountItem = null;
        nicknameItem = null;
        genderItem = null;
        personalizedTextView = null;
    }

    private void injectExtras_(Bundle args) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so rootView from onCreateView is already in place for
        // the lookups in onViewChanged.
        viewChangeNotifier.notifyViewChanged(this);
    }

    public static UserInfoDetailFragment_.UserInfoDetailFragmentBuilder builder() {
        return new UserInfoDetailFragment_.UserInfoDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarView = (CircleImageView) hasViews.internalFindViewById(R.id.user_avatar);
        accountItem = (ListItemButtonView) hasViews.internalFindViewById(R.id.item_user_account);
        nicknameItem = (ListItemButtonView) hasViews.internalFindViewById(R.id.item_user_nickname);
        genderItem = (ListItemButtonView) hasViews.internalFindViewById(R.id.item_user_gender);
        personalizedTextView = (TextView) hasViews.internalFindViewById(R.id.personalized_content);
        View view_avatar = hasViews.internalFindViewById(R.id.settings_my_account_avatar_layout);
        View view_personal = hasViews.internalFindViewById(R.id.ll_personalized);
        View view_psd = hasViews.internalFindViewById(R.id.btn_change_password);
        View view_address = hasViews.internalFindViewById(R.id.btn_user_address);
        View view_privacy = hasViews.internalFindViewById(R.id.btn_about_privacy);
        View view_about = hasViews.internalFindViewById(R.id.btn_about_setting);
        View view_die = hasViews.internalFindViewById(R.id.btn_to_die);
        View view_logout = hasViews.internalFindViewById(R.id.btn_logout);
        View view_settings = hasViews.internalFindViewById(R.id.user_info_system_settings);
        View view_user_agree = hasViews.internalFindViewById(R.id.user_agree);
        // Each listener is set only when its view was found, so an id missing from the layout is
        // skipped without an error.
        if (view_avatar != null) {
            view_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.requestImagePermissions();
                }
            });
        }
        if (nicknameItem != null) {
            nicknameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.editNickname();
                }
            });
        }
        if (genderItem != null) {
            genderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.editGender();
                }
            });
        }
        if (view_personal != null) {
            view_personal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openRecommendSetting();
                }
            });
        }
        if (view_psd != null) {
            view_psd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openHelpPage();
                }
            });
        }
        if (view_address != null) {
            view_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openWebPage();
                }
            });
        }
        if (view_privacy != null) {
            view_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openRulesPage();
                }
            });
        }
        if (view_about != null) {
            view_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openPrivacyList();
                }
            });
        }
        if (view_die != null) {
            view_die.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.confirmDeleteAccount();
                }
            });
        }
        if (view_logout != null) {
            view_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.confirmLogout();
                }
            });
        }
        if (view_settings != null) {
            view_settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openSettings();
                }
            });
        }
        if (view_user_agree != null) {
            view_user_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserInfoDetailFragment_.this.openUserAgreement();
                }
            });
        }
        // Called last so that updateViews writes into the views assigned above; moving it before
        // the lookups would leave the fields unset.
        loadUserInfo();
    }

    public static class UserInfoDetailFragmentBuilder
            extends FragmentBuilder<UserInfoDetailFragmentBuilder, UserInfoDetailFragment> {

        @Override
        public UserInfoDetailFragment build() {
            // The builder always produces the generated subclass, so the view binding above is
            // present, and it passes the builder's arguments through.
            UserInfoDetailFragment_ fragment_ = new UserInfoDetailFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
