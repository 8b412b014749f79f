/*
 * Shows course feedback entries, one row each with a category, a star rating and content rendered
 * from HTML. Views are looked up once when a row is inflated, cached in a holder on the view's
 * tag, and rebound from the data list on each call.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.itojoy.dto.v2.CoursesResponseCourses;

import java.util.List;

public class FeedBacksAdatper extends BaseAdapter {

    protected Context context;
    protected List<CoursesResponseCourses> data;

    public FeedBacksAdatper(Context context, List<CoursesResponseCourses> data) {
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
        // Returns the position rather than the feedback entry, so callers index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class FeedbackItemViewHolder {
        TextView categoryView;
        RatingBar rateBar;
        TextView contentView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackItemViewHolder holder = null;
        if (convertView == null) {
            holder = new FeedbackItemViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item_layout,
                    null);
            convertView.setTag(holder);
            // The 15-pixel padding on each side is set only when the row is inflated. Recycled
            // rows keep it, and because setPadding takes raw pixels, the gap looks different on
            // screens of different density.
            convertView.setPadding(15, 15, 15, 15);

            holder.categoryView = (TextView) convertView.findViewById(R.id.feedback_item_category);
            holder.rateBar = (RatingBar) convertView.findViewById(R.id.feedback_item_rate);
            holder.contentView = (TextView) convertView.findViewById(R.id.feedback_item_contents);

        } else {
            holder = (FeedbackItemViewHolder) convertView.getTag();
        }

        // Every field is set on every bind, so a recycled row never shows a previous entry's
        // category, content or rating.
        holder.categoryView.setText(data.get(position).getCategory());
        // Content is parsed as HTML, so markup is rendered rather than shown literally. Null
        // content empties the content view.
        if (data.get(position).getContent() != null) {
            Spanned text = Html.fromHtml(data.get(position).getContent());

            holder.contentView.setText(text);
        } else {
            holder.contentView.setText("");
        }

        // The star rating comes straight from getRate.
        holder.rateBar.setRating(data.get(position).getRate());

        return convertView;

    }

}
