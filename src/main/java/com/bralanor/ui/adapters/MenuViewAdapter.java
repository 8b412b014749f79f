/*
 * Grid adapter for a fixed five-entry menu. Labels come from the labels array and icons from a
 * switch on position, so the two stay paired only while both follow the same order. The
 * constructor sets wideScreen for a screen width above 480.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.teacher.R;

public class MenuViewAdapter extends BaseAdapter {

	protected Context context;

	/**
	 * Index i is shown with the icon of case i in getView, so reordering here without changing the
	 * switch mismatches icons and labels.
	 */
	private String[] labels = { "主页", "班级", "商城", "设置", "帮助" };
	private boolean isSelected = false;
	private boolean wideScreen = false;

	public MenuViewAdapter(Context context,int screenWidth,boolean isSelected) {
		this.context = context;
		// The test is strictly greater, so a width of exactly 480 leaves wideScreen false.
		if(screenWidth>480){
			wideScreen=true;
		}
	}

	public int getCount() {

		// Count follows the array. A label added without a matching case leaves that cell's image
		// as it was inflated or recycled.
		return labels.length;
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.menu_scrollview_grid_layout, null);
			convertView.setTag(holder);
			// Padding of 5 on each side is applied only on inflation.
			convertView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		holder.imageView = (ImageView) convertView
				.findViewById(R.id.menu_scrollview_image);
		switch (position) {
		case 0:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.left_push_home));
			break;
		case 1:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.left_push_class));
			break;
		case 2:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.left_push_shop));
			break;

		case 3:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.left_push_setting));
			break;

		case 4:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.enter_help_center));
			break;


		}



		holder.labelView = (TextView) convertView
				.findViewById(R.id.menu_scrollview_text);
		holder.labelView.setText(labels[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView labelView;
	}
}
