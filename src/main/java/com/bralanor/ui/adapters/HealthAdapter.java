/*
 * Shows health records, one row each with the record's summary, the student's display name and the
 * record's day as converted by TimeUtils. It reuses the events item layout and caches its three
 * text views in a holder on the view's tag.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.itojoy.dto.v2.HealthResponseData;

import java.util.List;

public class HealthAdapter extends BaseAdapter {

    protected Context context;
    protected List<HealthResponseData> data;

    public HealthAdapter(Context context, List<HealthResponseData> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HealthItemViewHolder {
        TextView nameView;
        TextView titleView;
        TextView dateView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthItemViewHolder holder = null;
        if (convertView == null) {
            holder = new HealthItemViewHolder();

            // The events row layout must also contain the title and datetime views, otherwise
            // findViewById returns null and the setText calls below throw.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_evnets_list_item,
                    null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_select_events_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_select_title_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_select_event_datetime);
            convertView.setTag(holder);
        } else {
            holder = (HealthItemViewHolder) convertView.getTag();
        }
        // Load health record info
        String name = data.get(position).getSummary();
        holder.nameView.setText(name);

        // Each record must have a non-null student, since its display name is read without a
        // check.
        String title = data.get(position).getStudent().getDisplayName();
        holder.titleView.setText(title);

        String pushedDate = data.get(position).getDay();

        // The day string is passed to TimeUtils.convertTimeIn2Date, and the toString of that
        // result is shown as it is.
        String convertedDate = TimeUtils.convertTimeIn2Date(pushedDate).toString();
        holder.dateView.setText(convertedDate);

        return convertView;

    }

}
