package com.dornevik.mars.medium.img;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.medium.component.ItemValueEditActivity;
import com.dornevik.mars.medium.component.ItemValueEditLauncher;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer (pager, long-press save through AppApi.saveImage) and the single-value editor. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    @Test
    public void pagerShowsTheImagesAndLongPressSavesOne() throws Exception {
        ImagePagerActivity_.builder(RuntimeEnvironment.getApplication())
                .withImageList("[\"https://img.example/goods/300001.jpg\",\"https://img.example/goods/300002.jpg\"]")
                .withPosition(1).start();
        Intent intent = Idle.nextStarted(null);
        Activity viewer = Robolectric.buildActivity(ImagePagerActivity_.class, intent).setup().get();
        assertTrue(Idle.until(() -> viewer.findViewById(R.id.image_pager) != null));
        ViewPager pager = viewer.findViewById(R.id.image_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_num)).getText().toString());

        pager.getChildAt(0).findViewById(R.id.image).performLongClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String saved = viewer.getString(R.string.toast_save_img_success);
        assertTrue(Idle.until(() -> saved.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void valueEditorReturnsTheTrimmedValueAndRefusesAnEmptyOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ItemValueEditLauncher.start(caller, "mars", "昵称", "nick_name");
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(ItemValueEditActivity.class, intent).setup().get();
        Idle.until(() -> editor.findViewById(R.id.frag_value_input_save) != null);
        EditText input = editor.findViewById(R.id.frag_value_input_edittext);
        Button save = editor.findViewById(R.id.frag_value_input_save);

        input.setText("   ");
        save.performClick();
        assertTrue(!editor.isFinishing() && ShadowToast.getTextOfLatestToast().contains("昵称"));

        input.setText("  new mars ");
        save.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(29, shadowOf(editor).getResultCode());
        assertEquals("new mars", shadowOf(editor).getResultIntent().getStringExtra("result_value"));
        assertEquals("nick_name", shadowOf(editor).getResultIntent().getStringExtra("value_key"));
    }
}
