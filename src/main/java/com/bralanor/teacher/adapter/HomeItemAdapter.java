/*
 * Shows home menu entries in a grid, each with a square image and a display name. The image side
 * is computed once in the constructor and applied to every cell.
 */
package com.bralanor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.DensityUtil;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.HomeResponseData;

import java.util.ArrayList;

public class HomeItemAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private ArrayList<HomeResponseData> list;
	private int w;

	public HomeItemAdapter(Context context, ArrayList<HomeResponseData> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The side defaults to 40 dp. With an Activity context it becomes one third of the screen
		// width minus 60 dp. For example, on a 1080 px screen where 60 dp is 180 px, that gives
		// 360 − 180 = 180 px.
		w = DensityUtil.dip2px(context, 40);
		if (context instanceof Activity) {
			w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 3 - DensityUtil.dip2px(context, 60);
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so each cell starts
		// from the layout's defaults.
		View view = inflater.inflate(R.layout.home_grid_item, null);
		TextView tv = (TextView) view.findViewById(R.id.menu_scrollview_text);
		ImageView iv = (ImageView) view.findViewById(R.id.menu_scrollview_image);
		// The cast requires the image's parent in the layout to be a LinearLayout, otherwise a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
		ivParams.width = w;
		ivParams.height = w;
		iv.setLayoutParams(ivParams);
		// A null display name is shown as empty text.
		tv.setText(list.get(position).getDisplayName() == null ? "" : list.get(position).getDisplayName());
		ImageLoaderUtil.load(inflater.getContext(), list.get(position).getPic(), R.color.white, iv);
		return view;
	}

}
