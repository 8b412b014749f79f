/*
 * Shows the same ChildCareItem list as its parent but with a tabloid row layout that adds a
 * relative date line. It uses the parent's activity, list, count and id methods and replaces only
 * how a row is built.
 */
package com.bralanor.childcare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.ChildCareItem;

import java.util.ArrayList;

import ww.logging.LogWrapper;

public class ParentChildTabloidAdaper extends ChildCareItemAdapter {
	private static final LogWrapper logger = new LogWrapper();

    public ParentChildTabloidAdaper(Activity activity, ArrayList<ChildCareItem> list) {
		super(activity, list);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		View convert = LayoutInflater.from(activity).inflate(R.layout.child_care_tabloid_list_item, null);

		TextView title = (TextView) convert.findViewById(R.id.tablod_item_title);
		TextView content = (TextView) convert.findViewById(R.id.tablod_item_content);
		TextView date = (TextView) convert.findViewById(R.id.tablod_item_date);
		ImageView image = (ImageView) convert.findViewById(R.id.tablod_item_image);
        // The default picture is set before any loading, as in the parent.
        image.setImageResource(R.drawable.image_default_2);

		ChildCareItem item = list.get(i);
		String titleContent = item.getTitle();
		titleContent = titleContent == null ? "" : titleContent;
		title.setText(titleContent);
        // The item's date is turned into a Long and then into relative-time text by TimeUtils.
        date.setText(TimeUtils.getRelativeTime(Long.valueOf(item.getDate())).toString());
		String textContent = item.getExcerpt();
		// Unlike the title, the excerpt is passed as is; TextView shows a null value as empty
		// text.
		content.setText(textContent);

		String imageUrl = item.getImage();
		// Only a non-null image URL starts a load over the default picture.
		if (imageUrl != null) {
			ImageLoaderUtil.load(activity, imageUrl, image);
		}
		return convert;
	}
}
