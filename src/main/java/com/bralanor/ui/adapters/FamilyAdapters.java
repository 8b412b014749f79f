/*
 * Lists Actor entries, each as a row with an avatar and a display name. The avatar is bound
 * through the AvatarLoader passed in by the caller.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.itojoy.dto.v2.Actor;

import java.util.List;

public class FamilyAdapters extends BaseAdapter {

    protected Context context;
    protected List<Actor> data;
    protected AvatarLoader avatorLoader;

    public FamilyAdapters(Context context, List<Actor> data, AvatarLoader avatorLoader) {
        super();
        this.context = context;
        this.data = data;
        this.avatorLoader = avatorLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Actor, so callers must index their own list to get the
        // entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class FamilyItemViewHolder {
        TextView nameView;
        ImageView avatarView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyItemViewHolder holder = null;
        // A new row is inflated with an empty holder as its tag. The holder's views are filled by
        // the lookups below on every bind, so new and recycled rows behave the same way.
        if (convertView == null) {
            holder = new FamilyItemViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_contacter_list_layout, null);
            convertView.setTag(holder);
        } else {
            holder = (FamilyItemViewHolder) convertView.getTag();
        }
        String displayName = data.get(position).getDisplayName();
        String avatarUrl = data.get(position).getPic();
        
       
        // The avatar is rebound on every call, so a recycled row is given the current actor's
        // picture URL rather than keeping the previous one.
        holder.avatarView = (ImageView) convertView.findViewById(R.id.img_select_contacter_header);
        avatorLoader.bind(holder.avatarView, avatarUrl);
        holder.nameView = (TextView) convertView.findViewById(R.id.txt_select_contacter_name);
        
        holder.nameView.setText(displayName);
        return convertView;

    }

}
