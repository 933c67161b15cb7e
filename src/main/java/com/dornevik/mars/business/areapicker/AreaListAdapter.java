/*
 * Shows one row per AreaModel, with its name and a check icon. The selection lives in each model's
 * isSelected flag, not in the adapter. It therefore survives view recycling and is shared with
 * other holders of the same models, such as AreaPagerAdapter, which clears those flags.
 */
package com.dornevik.mars.business.areapicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.mars.R;

/**
 * 地区列表Adapter，地区列表项显示地区名称，选中时显示勾选图标
 */
public class AreaListAdapter extends ArrayAdapter<AreaModel> {
    private LayoutInflater inflater;

    public AreaListAdapter(@NonNull Context context) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears every flag and then sets one, so at most one row is checked. position must be within
     * 0..getCount()-1, or getItem fails.
     */
    public void selectItem(int position) {
        final int count = getCount();
        for (int i = 0; i < count; i++)
            getItem(i).isSelected = false;
        getItem(position).isSelected = true;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent; the ListView attaches the row itself.
            convertView = this.inflater.inflate(R.layout.item_list_area, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AreaModel areaModel = getItem(position);
        viewHolder.nameText.setText(areaModel.name);
        // Both colour and icon are set on every bind, because a recycled row may still show the
        // previous item's state.
        final int colorRes = areaModel.isSelected ? R.color.red : R.color.font_content;
        viewHolder.nameText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        viewHolder.checkImage.setVisibility(areaModel.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static final class ViewHolder {
        private TextView nameText;
        private ImageView checkImage;

        ViewHolder(View view) {
            this.nameText = (TextView) view.findViewById(R.id.area_name);
            this.checkImage = (ImageView) view.findViewById(R.id.check_image);
        }
    }
}
