/*
 * Gender picker screen. gender holds the current choice as 0, 1 or 2, matching the secret, male
 * and female rows, and updateSelection reveals the icon for it. onGenderClicked maps the tapped
 * row to its code, returns it to the host activity under extra_selected_item with RESULT_OK, and
 * finishes the activity.
 */
package com.dornevik.mars.business.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.base.fragment.NoImmersionFragment;

public class EditorGenderFragment extends NoImmersionFragment {

    int gender;

    ImageView secretIcon;

    ImageView maleIcon;

    ImageView femaleIcon;

    void updateSelection() {
        setTitle(R.string.tag_gender);
        // Only sets one icon visible; any other value leaves all three icons as they are.
        switch (gender) {
            case 0:
                secretIcon.setVisibility(View.VISIBLE);
                break;
            case 1:
                maleIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                femaleIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    void onGenderClicked(View view) {
        int id = view.getId();
        // A click from an unlisted view keeps the current gender as the result.
        int result = gender;
        switch (id) {
            case R.id.item_gender_secret:
                result = 0;
                break;
            case R.id.item_gender_male:
                result = 1;
                break;
            case R.id.item_gender_female:
                result = 2;
                break;
        }
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_selected_item", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public String getPageName() {
        return "edit_gender";
    }
}
