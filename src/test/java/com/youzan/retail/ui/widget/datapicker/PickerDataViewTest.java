package com.youzan.retail.ui.widget.datapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The data picker: a picked item loads its children into the next page, which a later pick reuses. */
@RunWith(RobolectricTestRunner.class)
public class PickerDataViewTest {

    private final List<PickerRecyclerView> pages = new ArrayList<>();
    private final PublishSubject<List<PickerItem>> childrenOfA = PublishSubject.create();
    private Observable<List<PickerItem>> childrenOfB;
    private PickerDataView picker;

    private static PickerItem item(final String title) {
        return item(title, true);
    }

    private static PickerItem item(final String title, final boolean selectable) {
        return new PickerItem() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public boolean isSelectable() {
                return selectable;
            }
        };
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new PickerDataView(activity);
        activity.setContentView(picker);
        picker.setOnDataPickerListener(new PickerDataView.DataPickerListener<PickerItem>() {
            @Override
            public void onDataChanged(List<? extends PickerItem> selectedData) {
            }

            @Override
            public Observable<List<PickerItem>> fetch(PickerRecyclerView view, PickerItem item, int page, int pageSize) {
                pages.add(view);
                return item == null ? Observable.just(Arrays.asList(item("A"), item("B")))
                        : "A".equals(item.getTitle()) ? childrenOfA : childrenOfB;
            }
        });
        picker.addLevel(0, null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void pick(int position) {
        PickerRecyclerView root = pages.get(0);
        picker.onAreaItemClick(root, root, position, root.getDataList().get(position));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLateReplyForTheFormerPickDoesNotReplaceTheNewChildren() {
        pick(0);
        childrenOfB = Observable.just(Arrays.asList(item("b1")));
        pick(1);
        childrenOfA.onNext(Arrays.asList(item("a1")));
        ShadowLooper.idleMainLooper();
        assertEquals("b1", pages.get(1).getDataList().get(0).getTitle());
    }

    @Test
    public void aFailedLoadForTheNewPickShowsNoChildrenOfTheFormer() {
        pick(0);
        childrenOfA.onNext(Arrays.asList(item("a1")));
        ShadowLooper.idleMainLooper();
        childrenOfB = Observable.error(new Exception("offline"));
        pick(1);
        assertTrue(pages.get(1).getDataList().isEmpty());
    }

    private static PickerRecyclerView firstPage(PickerDataSheetFragment<PickerItem> sheet, List<PickerItem> level0) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        sheet.setDataLoader((item, level, index) -> Observable.just(level0));
        sheet.show(activity.getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper();
        ViewPager pager = sheet.getView().findViewById(com.youzan.retail.ui.R.id.data_vp);
        return (PickerRecyclerView) pager.getChildAt(0);
    }

    @Test
    public void theSheetLoadsItsFirstLevelThroughTheGivenLoader() {
        assertEquals(2, firstPage(new PickerDataSheetFragment<>(), Arrays.asList(item("A"), item("B"))).getDataList().size());
    }

    @Test
    public void theSheetHandsTheFinalPickToItsListener() {
        List<PickerItem> picked = new ArrayList<>();
        PickerDataSheetFragment<PickerItem> sheet = new PickerDataSheetFragment<>();
        sheet.setOnSelectedListener(selection -> {
            picked.addAll(selection);
            return Unit.INSTANCE;
        });
        PickerRecyclerView page = firstPage(sheet, Arrays.asList(item("Hangzhou", false)));
        PickerDataView view = sheet.getView().findViewById(com.youzan.retail.ui.R.id.picker_data_view);
        view.onAreaItemClick(page, page, 0, page.getDataList().get(0));
        assertEquals("Hangzhou", picked.get(0).getTitle());
    }

    @Test
    public void recreatingTheActivityUnderAShownSheetDoesNotCrash() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PickerDataSheetFragment<PickerItem> sheet = new PickerDataSheetFragment<>();
        sheet.setDataLoader((item, level, index) -> Observable.just(Arrays.asList(item("A"))));
        sheet.show(controller.get().getSupportFragmentManager(), null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
