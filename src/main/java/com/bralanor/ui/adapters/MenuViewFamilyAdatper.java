/*
 * Grid adapter for the family-side menu. It has five entries normally and six when the config
 * parameter vip_server_show reads exactly "false". Labels come from the labels array and icons
 * from a switch on position, shifted for the five-entry list so its last entry still gets the help
 * icon. Both lists must keep the same order for icons and labels to match.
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
import com.itojoy.UmengUtil;

public class MenuViewFamilyAdatper extends BaseAdapter {

	protected Context context;
	private boolean wideScreen = false;

	/**
	 * The five default labels carry trailing spaces; the six-entry list has none.
	 */
	private String[] labels = { "主页  ", "家庭  ", "商城  ", "设置 ", "帮助 " };

	public MenuViewFamilyAdatper(Context context,int screenWidth) {
		this.context = context;
		
		// Only a width strictly above 480 sets wideScreen.
		if(screenWidth>480){
			wideScreen=true;
		}
		
	 // The comparison is "false".equals, so a null or any other value keeps the five-entry list.
	 // Only the exact string switches to six entries, with the extra one at index 4.
	 if("false".equals(UmengUtil.getInstance().getConfigParams(context, "vip_server_show"))){
			labels = new String[]{ "主页", "家庭",  "商城" , "设置", "vip服务","帮助"};
			
		}
	}

	public int getCount() {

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
			convertView.setPadding(5, 5, 5, 5);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView = (ImageView) convertView
				.findViewById(R.id.menu_scrollview_image);
		// Icons are picked by position and paired with labels by index. Changing the order of
		// either list changes which icon sits next to which label. The five-entry list has no vip
		// entry, so its help entry at 4 takes the help icon of case 5.
		switch (labels.length == 5 && position == 4 ? 5 : position) {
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
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.left_push_vip));
			break;
		case 5:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.enter_help_center));
			break;
			
		case 6:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_scrollview_selector_family));
			break;
			
		case 7:
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.menu_scrollview_selector_about));
			break;

		}
		holder.labelView = (TextView) convertView
				.findViewById(R.id.menu_scrollview_text);
		// Reads the array chosen in the constructor. getCount uses the same array, so position
		// stays in range.
		holder.labelView.setText(labels[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView labelView;
	}
}
