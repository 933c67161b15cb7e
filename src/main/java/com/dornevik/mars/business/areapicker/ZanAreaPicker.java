package com.dornevik.mars.business.areapicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet that picks province, city and district from an area tree, one level per page. When
 * the last level (or an area without sub-areas) is picked, the chosen areas go to the listener in
 * order and the sheet closes.
 */
public class ZanAreaPicker extends DialogFragment implements AreaSelectionListener {

    public interface OnAreasSelectedListener {
        void onAreasSelected(List<AreaModel> areas);
    }

    private static final List<String> TITLES = Arrays.asList("省份", "城市", "区县");

    private AreaModel rootArea;
    private List<String> selectedAreas;
    private OnAreasSelectedListener listener;
    private AreaPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    /**
     * root holds the provinces as its sub-areas.
     */
    public static ZanAreaPicker newInstance(AreaModel root) {
        ZanAreaPicker picker = new ZanAreaPicker();
        picker.rootArea = root;
        return picker;
    }

    /**
     * Names to preselect, province first.
     */
    public ZanAreaPicker setSelectedAreas(List<String> selectedAreas) {
        this.selectedAreas = selectedAreas;
        return this;
    }

    public ZanAreaPicker setOnAreasSelectedListener(OnAreasSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootArea == null) {
            // Recreated by the system without its areas and listener: nothing to pick from.
            dismissAllowingStateLoss();
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        viewPager = new ViewPager(getContext());
        viewPager.setId(View.generateViewId());
        PagerTabStrip tabStrip = new PagerTabStrip(getContext());
        ViewPager.LayoutParams stripParams = new ViewPager.LayoutParams();
        stripParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        stripParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stripParams.gravity = Gravity.TOP;
        viewPager.addView(tabStrip, stripParams);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.6f)));

        pagerAdapter = new AreaPagerAdapter(getChildFragmentManager(), TITLES);
        List<AreaModel> provinces = rootArea != null && rootArea.subAreas != null
                ? rootArea.subAreas : new ArrayList<AreaModel>();
        pagerAdapter.restoreSelection(provinces, selectedAreas);
        pagerAdapter.setChanged(false);
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onAreaSelected(int position, AreaModel areaModel) {
        boolean last = position + 1 >= TITLES.size()
                || areaModel.subAreas == null || areaModel.subAreas.isEmpty();
        if (!last) {
            viewPager.setCurrentItem(position + 1);
            return;
        }
        List<AreaModel> result = new ArrayList<>();
        for (AreaModel area : pagerAdapter.getSelectedAreas()) {
            if (area != null) {
                result.add(area);
            }
        }
        if (listener != null) {
            listener.onAreasSelected(result);
        }
        dismissAllowingStateLoss();
    }
}
