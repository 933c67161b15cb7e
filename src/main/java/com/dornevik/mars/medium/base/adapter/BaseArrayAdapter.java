/*
 * Base ArrayAdapter where subclasses create a row in newView and fill it in bindView. getView
 * reuses convertView when one is passed and binds the item at that position. Constructors without
 * a context use the application context, and default to resource 0 with an empty ArrayList.
 */
package com.dornevik.mars.medium.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dornevik.mars.MarsAppLike;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected LayoutInflater inflater;

    public BaseArrayAdapter() {
        this(new ArrayList<T>());
    }

    public BaseArrayAdapter(final List<T> ts) {
        this(0, ts);
    }

    public BaseArrayAdapter(final int resource, final List<T> ts) {
        this(MarsAppLike.application(), resource, ts);
    }

    public BaseArrayAdapter(final Context context,
                            final int resource,
                            final List<T> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position,
                        final View convertView,
                        final ViewGroup parent) {
        // newView returns null by default, so subclasses must override it before any row is
        // created; bindView does nothing by default.
        final View view = convertView != null ? convertView : newView();
        bindView(view, getItem(position));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Item ids are not stable across data changes.
        return false;
    }

    protected View newView() {
        return null;
    }

    protected void bindView(final View view, final T item) {
    }

}
