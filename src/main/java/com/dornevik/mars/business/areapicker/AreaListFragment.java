package com.dornevik.mars.business.areapicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

/**
 * One page of the area picker: the areas of one level. A tap marks the row and reports the area
 * with this page's level.
 */
public class AreaListFragment extends Fragment {

    private static final String ARG_POSITION = "position";

    private int position;
    private List<AreaModel> areas;
    private AreaSelectionListener listener;
    private AreaListAdapter adapter;

    public static AreaListFragment newInstance(int position) {
        AreaListFragment fragment = new AreaListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.position = position;
        return fragment;
    }

    public void setListener(AreaSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * May come before the list exists; the areas are then shown when it is created.
     */
    public void setAreas(List<AreaModel> areas) {
        this.areas = areas;
        if (adapter != null) {
            showAreas();
        }
    }

    private void showAreas() {
        adapter.clear();
        if (areas != null) {
            adapter.addAll(areas);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_POSITION, position);
        }
        ListView listView = new ListView(getContext());
        adapter = new AreaListAdapter(getContext());
        listView.setAdapter(adapter);
        showAreas();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                adapter.selectItem(index);
                if (listener != null) {
                    listener.onAreaSelected(position, adapter.getItem(index));
                }
            }
        });
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
