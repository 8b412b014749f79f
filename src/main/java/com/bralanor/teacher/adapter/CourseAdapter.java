/*
 * Shows courses as rows with a name, an icon and a rating bar set to the course's rate. The icon's
 * side is one seventh of the screen width, measured once in the constructor. The isClick flag is
 * passed unchanged to every row's rating bar.
 */
package com.bralanor.teacher.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.view.HomeBookRatingBar;
import com.itojoy.dto.v3.Course;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private List<Course> list;
	private Activity ctx;
	private boolean isClick;
	private int width;

	@SuppressWarnings("deprecation")
	public CourseAdapter (Activity ctx, List<Course> list, boolean isClick) {
		this.list = list;
		this.ctx = ctx;
		this.isClick = isClick;
		// The screen width in pixels is read once here. For example, 1080 px gives icons of 1080 /
		// 7 = 154 px after integer division.
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no state carries
		// over from a recycled row.
		convertView = LayoutInflater.from(ctx).inflate(R.layout.course_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.text_name);
		ImageView img = (ImageView) convertView.findViewById(R.id.my_header_image);
		// The icon is given a square size of width / 7 on each side.
		img.setLayoutParams(new LinearLayout.LayoutParams(width/7, width/7));
		HomeBookRatingBar rb = (HomeBookRatingBar) convertView.findViewById(R.id.rb_life);
		rb.setSizeAndMargin(15, 2);
		text.setText(list.get(index).getName());
		rb.init(3, isClick, true);
		rb.setRate(list.get(index).getRate());
		// A null or empty icon URL falls back to a fixed drawable, which is set as the background
		// instead of being loaded.
		if(!TextUtils.isEmpty(list.get(index).getIcon())) {
			ImageLoaderUtil.load(ctx, list.get(index).getIcon(), img);
		} else {
			img.setBackgroundResource(R.drawable.ic_contactbooklet_health_click);
		}
		return convertView;
	}
}
