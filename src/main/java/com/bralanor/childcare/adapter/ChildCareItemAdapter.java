/*
 * Supplies list rows for ChildCareItem entries, each showing the title, the excerpt and an image
 * loaded from the item's URL over a default picture. Positions index straight into the list and
 * also serve as row ids.
 */
package com.bralanor.childcare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.ChildCareItem;

import java.util.ArrayList;

public class ChildCareItemAdapter extends BaseAdapter{

	Activity activity;
	/**
	 * Held by reference; getCount and getView read it on each call, so edits to it show on the
	 * next refresh.
	 */
	ArrayList<ChildCareItem> list;

	public ChildCareItemAdapter(Activity activity, ArrayList<ChildCareItem> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is simply the position.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call, with no parent.
		View convert = LayoutInflater.from(activity).inflate(R.layout.child_care_main_list_item, null);
		// 子视图初始化
		TextView title = (TextView) convert.findViewById(R.id.child_care_list_item_title);
		TextView content = (TextView) convert.findViewById(R.id.child_care_list_item_content);
		ImageView image = (ImageView) convert.findViewById(R.id.child_care_list_item_image);
        // The default picture goes in first, so rows without an image URL still show something.
        image.setImageResource(R.drawable.image_default_2);
		// 数据设置
		String titleContent = list.get(i).getTitle();
		// A null title or excerpt shows as empty text.
		titleContent = titleContent == null ? "" : titleContent;
		title.setText(titleContent);
		String textContent = list.get(i).getExcerpt();
		textContent = textContent == null ? "" : textContent;
		content.setText(textContent);
		String imageUrl = list.get(i).getImage();
		// Only a non-null URL is handed to ImageLoaderUtil; an empty string is still passed on.
		if (imageUrl != null) {
			ImageLoaderUtil.load(activity, imageUrl, image);
		}
		return convert;
	}
}
