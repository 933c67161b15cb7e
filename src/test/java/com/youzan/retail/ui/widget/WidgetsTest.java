package com.youzan.retail.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The retail widgets show what their caller gives them and report the user's taps back. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void aTappedNavigationRowReachesTheListener() {
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        List<Integer> taps = new ArrayList<>();
        BubbleNavigationDialog dialog = new BubbleNavigationDialog()
                .setItems(new ArrayList<>(Collections.singletonList(new BubbleNavigationDialog.NavigationData("Orders", null, false, false))))
                .setOnNavigationItemClickListener(taps::add);
        dialog.setAnchorView(anchor).show(activity.getSupportFragmentManager(), "nav");
        ShadowLooper.idleMainLooper();
        RecyclerView list = dialog.getView().findViewById(com.youzan.retail.ui.R.id.recycler_view);
        list.getChildAt(0).findViewById(com.youzan.retail.ui.R.id.ll_container).performClick();
        assertEquals(Collections.singletonList(0), taps);
    }

    @Test
    public void theActionSheetShowsItsTextsAndReportsComplete() {
        List<String> events = new ArrayList<>();
        CommonActionSheet sheet = new CommonActionSheet().setTexts("Sort", "Cancel", "Done").setListener(new CommonActionSheet.OnActionSheetListener() {
            @Override
            public void onCancel(DialogFragment actionSheet) {
                events.add("cancel");
            }

            @Override
            public void onComplete(DialogFragment actionSheet) {
                events.add("complete");
            }
        });
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        ShadowLooper.idleMainLooper();
        TextView complete = sheet.getView().findViewById(com.youzan.retail.ui.R.id.tv_complete);
        assertEquals("Done", complete.getText().toString());
        complete.performClick();
        assertEquals(Collections.singletonList("complete"), events);
    }

    @Test
    public void theStepIndicatorShowsEachStepTitle() {
        StepIndicator indicator = new StepIndicator(activity);
        activity.setContentView(indicator);
        indicator.setSteps(Arrays.asList(new StepIndicator.Step(StepIndicator.StepStatus.SUCCESS, "Paid", false, null, null),
                new StepIndicator.Step(StepIndicator.StepStatus.NORMAL, "Shipped", false, null, null)));
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) indicator.getChildAt(0);
        TextView second = list.getChildAt(1).findViewById(com.youzan.retail.ui.R.id.step_title);
        assertEquals("Shipped", second.getText().toString());
    }

    @Test
    public void aStepWithDefaultValuesIsShownAsAPlainStep() {
        StepIndicator indicator = new StepIndicator(activity);
        activity.setContentView(indicator);
        indicator.setSteps(Collections.singletonList(new StepIndicator.Step()));
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) indicator.getChildAt(0);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(com.youzan.retail.ui.R.id.step_num)).getText().toString());
    }

    private float arrowOffsetForAnchorAt(int left) {
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 40);
        params.leftMargin = left;
        root.addView(anchor, params);
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        View content = new View(activity);
        content.setMinimumWidth(200);
        content.setMinimumHeight(50);
        CommonBubbleDialog dialog = new CommonBubbleDialog().setContentView(content).setAnchorView(anchor);
        dialog.show(activity.getSupportFragmentManager(), "bubble" + left);
        ShadowLooper.idleMainLooper();
        return ReflectionHelpers.getField(dialog.getView().findViewById(com.youzan.retail.ui.R.id.bl_container), "offsetX");
    }

    @Test
    public void aBubblePushedBackFromAScreenEdgeMovesItsArrowByTheOverflow() {
        // 320 px screen, 200 px bubble, 40 px anchor: centred on the anchor it overflows by 5 px
        assertEquals(5f, arrowOffsetForAnchorAt(205), 0f);
        assertEquals(-5f, arrowOffsetForAnchorAt(75), 0f);
    }

    @Test
    public void aShownBubbleIsClosedWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        View anchor = new View(controller.get());
        controller.get().setContentView(anchor);
        new CommonBubbleDialog().setContentView(new View(controller.get())).setAnchorView(anchor)
                .show(controller.get().getSupportFragmentManager(), "bubble");
        ShadowLooper.idleMainLooper();
        // the recreated dialog has neither its anchor nor its content
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("bubble"));
    }

    @Test
    public void aWideDialogChildFillsTheWideSize() {
        MockDialogLayout layout = new MockDialogLayout(activity);
        View child = new View(activity);
        layout.addView(child, layout.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "match_parent")
                .addAttribute(com.youzan.retail.ui.R.attr.yzwidget_dialogType, "2").build()));
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        layout.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        assertEquals((int) (metrics.widthPixels * 0.687), child.getMeasuredWidth());
        assertEquals((int) (metrics.heightPixels * 0.345), child.getMeasuredHeight());
    }

    @Test
    public void eachSetOfTabsStartsWithItsFirstTabChecked() {
        SegmentedGroup group = new SegmentedGroup(activity);
        group.setTab("Day", "Week");
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        group.setTab("Month", "Year");
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
    }
}
