/*
 * Shows TopicObject items as a list of single text rows, each holding the topic's name.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.itojoy.dto.v2.TopicObject;

import java.util.List;

public class EventsAdatper extends BaseAdapter {

    protected Context context;
    protected List<TopicObject> TopicObjectData;

    public EventsAdatper(Context context, List<TopicObject> TopicObjectData) {
        super();
        this.context = context;
        this.TopicObjectData = TopicObjectData;
    }

    @Override
    public int getCount() {
        return TopicObjectData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position, so callers receive the index rather than
        // the TopicObject.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class EventItemViewHolder {
        TextView nameView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventItemViewHolder holder = null;
        // A new row gets an empty holder as its tag, and a recycled row gets its holder back. In
        // both cases the name view is looked up again on every bind below.
        if (convertView == null) {
            holder = new EventItemViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.select_evnets_list_item,
                    null);
            convertView.setTag(holder);
        } else {
            holder = (EventItemViewHolder) convertView.getTag();
        }
        // Load Events Info
        String name = TopicObjectData.get(position).getName();

        // The lookup runs on every call, so the holder's field always points into the row being
        // bound.
        holder.nameView = (TextView) convertView.findViewById(R.id.txt_select_events_name);

        // Apply data to viewholder
        holder.nameView.setText(name);

        return convertView;

    }

}
