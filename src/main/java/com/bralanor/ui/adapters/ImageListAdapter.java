/*
 * Feeds a grid of local image paths followed by one extra cell showing a fixed add-picture
 * drawable, so the count is the list size plus one. Each cell's ImageView is tagged with its path,
 * or with an empty string for the extra cell, so the tag on an image tells a path cell from the
 * extra cell.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;

import java.util.List;

public class ImageListAdapter extends BaseAdapter {


	protected static int clickTemp = -1;
	protected static String clickObjectType = "";
	protected Context context;
	
	protected AvatarLoader avatars;

	protected List<String> listNewTopicFunctionData;

	public ImageListAdapter(Context context, List<String> listData) {

		this.context = context;
		this.listNewTopicFunctionData = listData;



	}

	public int getCount() {
		// For 3 paths, positions 0 to 2 are images and position 3 is the add cell. An empty list
		// still shows the add cell.
		return listNewTopicFunctionData.size() + 1;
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
					R.layout.chat_conversation_functions_grid_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.chat_conversation_function_image);
			convertView.setTag(holder);
			convertView.setPadding(0, 15, 0, 15);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < listNewTopicFunctionData.size()) {
			String uri = listNewTopicFunctionData.get(position);
			ImageLoaderUtil.load(context, "file://" + uri, holder.imageView);
			holder.imageView.setTag(uri);
		} else {
			// Trailing cell shows a fixed drawable
			ImageLoaderUtil.load(context, "drawable://" + R.drawable.feed_add_picture, holder.imageView);
			// Reset so that a recycled view that once held a path no longer carries it.
			holder.imageView.setTag("");
		}
	    return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
	}
}
