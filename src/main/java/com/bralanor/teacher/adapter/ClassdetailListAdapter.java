/*
 * Shows class members with their display name and avatar, reusing recycled rows through a holder
 * kept in each view's tag.
 */
package com.bralanor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.view.BabyAttendanceStatusTextView;
import com.itojoy.dto.v2.MyClassDTO;

import java.util.List;

public class ClassdetailListAdapter extends BaseAdapter {

	private Context ctx;
	private List<MyClassDTO> list;

	public ClassdetailListAdapter(Context ctx, List<MyClassDTO> list) {
		this.ctx = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyClassDTO getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hodeView;
		// The layout is inflated and its children looked up only for a new row. A recycled row
		// takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.class_detail_item, null);

			hodeView = new HoderView();
			hodeView.tv_name = (TextView) convertView.findViewById(R.id.safe_item_name);
			hodeView.iv = (ImageView) convertView.findViewById(R.id.safe_item_iv);
			hodeView.tv_state = (BabyAttendanceStatusTextView) convertView.findViewById(R.id.safe_item_tag);

			convertView.setTag(hodeView);
		} else {
			hodeView = (HoderView) convertView.getTag();
		}

		// Name and avatar are rebound on every call because a recycled row still shows the
		// previous item's data.
		hodeView.tv_name.setText(list.get(position).getDisplayName());

		ImageLoaderUtil.load(ctx, list.get(position).getPic(), hodeView.iv);

		return convertView;
	}

	public class HoderView {
		protected TextView tv_name;
		protected ImageView iv;
		protected BabyAttendanceStatusTextView tv_state;
	}
}
