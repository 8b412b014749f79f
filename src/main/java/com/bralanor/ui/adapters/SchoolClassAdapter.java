/*
 * Grid adapter that inflates school_class_gridview_item_layout for each cell with 15-pixel padding
 * and keeps a SchoolClassViewHolder in the cell's tag for reuse. It holds a context and a
 * MainImagesLoader, but getView binds no data into the cells.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.MainImagesLoader;
import com.bralanor.teacher.R;

public class SchoolClassAdapter extends BaseAdapter {
    protected Context context;
    protected MainImagesLoader avatars;

    public SchoolClassAdapter(Context context, MainImagesLoader avatars) {
        this.context = context;
        this.avatars = avatars;
    }

    @Override
    public int getCount() {
        return -1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the adapter has no item list to index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchoolClassViewHolder holder;
        // A cell's first use inflates the layout and attaches a new holder. A recycled cell gets
        // its holder back from the tag.
        if (convertView == null) {
            holder = new SchoolClassViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.school_class_gridview_item_layout, null);
            convertView.setTag(holder);
            convertView.setPadding(15, 15, 15, 15);
        } else {
            holder = (SchoolClassViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class SchoolClassViewHolder {
        TextView labelView;
        ImageView imageView;
    }
}
