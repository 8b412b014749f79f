/*
 * Binds a list of CirlceDTO kids to rows of select_contacter_list_layout, each showing the kid's
 * display name and picture. getView reuses a recycled row when the list offers one and otherwise
 * inflates a new one, then fills it from the kid at that position. The list passed in is the
 * adapter's only data.
 */
package com.bralanor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.List;

/**
 * Lists kids with their avatar and name; getItem returns the kid.
 */
public class BabayListAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Inflates the rows, while ctx is what the image loader gets.
	 */
	private Activity mActivity;
	private List<CirlceDTO> list;

	public BabayListAdapter(Context ctx, Activity mActivity, List<CirlceDTO> list) {
		this.ctx = ctx;
		this.mActivity = mActivity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CirlceDTO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.select_contacter_list_layout, null);
		}
		CirlceDTO kid = list.get(position);
		((TextView) convertView.findViewById(R.id.txt_select_contacter_name)).setText(kid.getDisplayName());
		// The default avatar shows while the picture loads, when its URL is empty and when loading
		// fails.
		ImageLoaderUtil.load(ctx, kid.getPic(), R.drawable.touxiang_moren,
				(ImageView) convertView.findViewById(R.id.img_select_contacter_header));
		return convertView;
	}
}
