/*
 * Lists past query strings, one row each from item_search_history, with the string written into
 * the row's query TextView.
 */
package com.dornevik.mars.business.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornevik.mars.MarsAppLike;
import com.dornevik.mars.R;

import java.util.List;

public class SearchHistoryAdapter extends ArrayAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is. Only a missing one is inflated, with no parent,
        // so layout params from the row's root are not applied.
        if (convertView == null) {
            convertView = MarsAppLike.get().getLayoutInflater().inflate(R.layout.item_search_history, null);
        }
        TextView query = (TextView) convertView.findViewById(R.id.query);
        query.setText(getItem(position));
        return convertView;
    }
}
