/*
 * Drives a cascade of area lists, with one AreaListFragment per title, all created up front.
 * selectedAreas[i] holds the choice made at level i. Pages are shown only up to the first level
 * without a choice, so picking level i reveals level i+1. Each fragment reports a pick to
 * onAreaSelected, which feeds the next fragment its sub-areas, clears deeper choices if the pick
 * changed, refreshes the pager and tells the outer listener. restoreSelection replays a saved name
 * path through that same method.
 */
package com.dornevik.mars.business.areapicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import java.util.List;

/**
 * 地区选择ViewPager Adapter，每个page显示一个地区列表
 */
public class AreaPagerAdapter extends FragmentPagerAdapter implements AreaSelectionListener {
    private List<String> titles;
    private AreaListFragment[] fragments;
    private AreaModel[] selectedAreas;
    private AreaSelectionListener listener;
    private List<AreaModel> areas;
    private boolean changed;

    public AreaPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        final int count = this.titles.size();
        this.selectedAreas = new AreaModel[this.titles.size()];
        this.fragments = new AreaListFragment[this.titles.size()];
        for (int i = 0; i < count; i++) {
            this.fragments[i] = AreaListFragment.newInstance(i);
            this.fragments[i].setListener(this);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first page gets the root list here; deeper pages are filled by onAreaSelected
        // and restoreSelection.
        if (position == 0) {
            this.fragments[0].setAreas(this.areas);
        }
        return this.fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public int getCount() {
        // Selected levels plus the first level still waiting for a selection
        int count = 0;
        // Example with three titles: [P, null, null] gives 2, [P, C, D] gives 3, and no titles
        // gives 0.
        for (int i = 0; i < this.selectedAreas.length; i++) {
            count = i + 1;
            if (this.selectedAreas[i] == null) break;
        }
        return count;
    }

    /**
     * Walks the saved names level by level, looking up each one in the current list. A name that
     * is not found leaves that level empty and the next name is looked up in the same list.
     */
    public void restoreSelection(List<AreaModel> areas, List<String> selectedAreaNames) {
        this.areas = areas;
        if (selectedAreaNames == null || selectedAreaNames.size() == 0) {
            return;
        }
        final int groupCount = selectedAreaNames.size();
        for (int i = 0; i < groupCount; i++) {
            final String areaGroupName = selectedAreaNames.get(i);
            for (AreaModel area : areas) {
                if (TextUtils.equals(areaGroupName, area.name)) {
                    area.isSelected = true;
                    // Stored before onAreaSelected, so that call sees no change and keeps the
                    // deeper levels restored later.
                    this.selectedAreas[i] = area;
                    this.fragments[i].setAreas(areas);
                    areas = area.subAreas;
                    onAreaSelected(i, area);
                    break;
                }
            }
        }
    }

    public void setListener(AreaSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live array; entries after the first null are null.
     */
    public AreaModel[] getSelectedAreas() {
        return this.selectedAreas;
    }

    @Override
    public void onAreaSelected(int position, AreaModel areaModel) {
        // The last level has no next fragment to feed.
        if ((position + 1) < this.fragments.length)
            this.fragments[position + 1].setAreas(areaModel.subAreas);
        // Reflects only the most recent pick.
        this.changed = !areaModel.equals(this.selectedAreas[position]);
        if (this.changed) {
            this.selectedAreas[position] = areaModel;

            // Clears the children's flags so the next list starts with nothing checked, even if
            // the same objects were picked before.
            if (areaModel.subAreas != null) {
                for (AreaModel area : areaModel.subAreas) {
                    area.isSelected = false;
                }
            }

            // Counted after the new choice is stored. With [P, C, D], picking P' at level 0 gives
            // a count of 3, which clears levels 1 and 2.
            final int count = getCount();
            for (int i = (position + 1); i < count; i++) {
                this.selectedAreas[i] = null;
            }
        }
        // Refreshes even when nothing changed, so the page count stays current.
        notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onAreaSelected(position, areaModel);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return this.changed;
    }
}
