package com.dornevik.hunterview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Grid cells of a share sheet: each entry's icon above its title.
 */
public class HunterAdapter extends ArrayAdapter<HunterItem> {

    public HunterAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cell cell;
        if (convertView == null) {
            cell = new Cell(getContext());
            convertView = cell.root;
            convertView.setTag(cell);
        } else {
            cell = (Cell) convertView.getTag();
        }
        HunterItem item = getItem(position);
        if (item != null) {
            if (item.getIcon() != 0) {
                cell.icon.setImageResource(item.getIcon());
            } else {
                cell.icon.setImageDrawable(null);
            }
            if (item.getTitle() != 0) {
                cell.title.setText(item.getTitle());
            } else {
                cell.title.setText("");
            }
        }
        return convertView;
    }

    private static final class Cell {
        final LinearLayout root;
        final ImageView icon;
        final TextView title;

        Cell(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = (int) (12 * density);
            root.setPadding(0, padding, 0, padding);
            icon = new ImageView(context);
            int size = (int) (48 * density);
            root.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) (6 * density);
            root.addView(title, params);
        }
    }
}
