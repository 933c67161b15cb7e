package com.youzan.mobile.zaninput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.youzan.mobile.zanim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The conversation's input row: the emotion button opens the panel, a tapped emotion goes into the text as a picture. */
@RunWith(RobolectricTestRunner.class)
public class ZanInputLayoutTest {

    private static GridView firstGrid(View v) {
        if (v instanceof GridView && v.isShown()) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    @Test
    public void emotionPanelTogglesAndInsertsAnEmotion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.zanim_fragment_conversation_base);
        ZanInputLayout input = activity.findViewById(R.id.input_layout);
        boolean[] shown = new boolean[1];
        input.setEmotionEventListener(new InputViewListener() {
            @Override
            public void onInputViewClicked() {
            }

            @Override
            public void onEmotionPanelToggled(boolean willShow) {
                shown[0] = willShow;
            }
        });

        View toggle = input.findViewById(android.R.id.toggle);
        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown[0]);
        assertTrue(toggle.isSelected());

        GridView grid = firstGrid(input.findViewById(R.id.input_emotion_pager));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Editable text = input.getText();
        assertEquals("[微笑]", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), EmotionSpan.class).length);

        toggle.performClick();
        assertTrue(!shown[0] && !toggle.isSelected());
    }

    @Test
    public void removedInputNoLongerFollowsTheWindowLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.zanim_fragment_conversation_base);
        View toggle = activity.findViewById(R.id.input_layout).findViewById(android.R.id.toggle);
        activity.setContentView(new View(activity));

        toggle.setSelected(true);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(toggle.isSelected());
    }
}
