/*
 * Shows a list of schools near a location passed in as the double array argument "loc". Once the
 * activity is created, it wires an AutoListView to an adapter that reads the list field, turns off
 * load-more, and starts a GetLocShoolsAsyncTast with this fragment as the callback. onSuccess
 * replaces the list contents with the response's poi list and redraws the adapter. Pull-to-refresh
 * only closes the indicator and does not fetch again. Rows are built in code instead of being
 * inflated from a layout.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.costum.android.widget.AutoListView;
import com.bralanor.teacher.R;
import com.bralanor.utils.DensityUtil;
import com.bralanor.utils.ImageLoaderUtil;
import com.bralanor.utils.ToastShow;
import com.itojoy.asynctask.AsyncTaskCallBack;
import com.itojoy.asynctask.GetLocShoolsAsyncTast;
import com.itojoy.dto.v3.LocShoolData;
import com.itojoy.dto.v3.LocShoolList;
import com.itojoy.dto.v3.LocShoolSResponse;
import com.itojoy.pay.util.ToastViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地临近学校列表
 */
public class FragmentShoolsList extends Fragment implements AsyncTaskCallBack {
	/**
	 * Stays null when there are no arguments, and then loadData shows a location-failure toast
	 * instead of starting a request.
	 */
	private double[] loc;
	private LocShoolAdpter adpter;
	private List<LocShoolList> list;
	private AutoListView view;
	/**
	 * Holds the last task started, so loadData can cancel it before starting another.
	 */
	GetLocShoolsAsyncTast tast;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			loc = getArguments().getDoubleArray("loc");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_main, container, false);
	}

	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		view = (AutoListView) getView().findViewById(R.id.medicine_list);
		view.setDivider(getActivity().getResources().getDrawable(R.drawable.list_divider));
		// The list and adapter must exist before loadData runs, because onSuccess fills this same
		// list and notifies this adapter.
		list = new ArrayList<>();
		adpter = new LocShoolAdpter();
		view.setAdapter(adpter); 
		view.setLoadEnable(false);
		view.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only closes the refresh header; nothing is reloaded.
				view.onRefreshComplete();
			}
		});

		loadData();
	}

	private void loadData() {
		if (tast != null) {
			tast.cancel(true);
		}
		if (loc != null) {
			tast = new GetLocShoolsAsyncTast(getActivity(), loc, this);
			tast.execute();
		} else {
			ToastShow.show(getActivity(), "获取地理位置失败");
		}
	}

	/**
	 * Reads the fragment's list field directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class LocShoolAdpter extends BaseAdapter {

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
			// Each call builds a new row 70dp high with 10dp left padding, and convertView is
			// ignored.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, DensityUtil.dip2px(getActivity(), 70));
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setPadding(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
			layout.setLayoutParams(p);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 50), DensityUtil.dip2px(getActivity(), 50));
			ImageView ig = new ImageView(getActivity());
			ig.setScaleType(ImageView.ScaleType.FIT_XY);
			ig.setLayoutParams(pp);
			// The 50x50dp image comes from the item's pic_info, with image_default_2 passed to the
			// loader as the default drawable.
			ImageLoaderUtil.load(getActivity(), list.get(position).getPic_info(), R.drawable.image_default_2, ig);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 50), DensityUtil.dip2px(getActivity(), 50));
			TextView text = new TextView(getActivity());
			text.setLayoutParams(p);
			text.setText(list.get(position).getName());
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setPadding(DensityUtil.dip2px(getActivity(), 10), 0, 0, 0);
			
			layout.addView(ig);
			layout.addView(text);
			return layout;
		}
	}

	@Override
	public void onSuccess(String tag, Object object) {
		// Drops null or wrong-type results, and also results that arrive after the fragment has
		// lost its activity (getActivity is null).
		if (object == null || !(object instanceof LocShoolSResponse) || getActivity() == null) {
			return;
		} 
			
		LocShoolSResponse response = (LocShoolSResponse) object;
		LocShoolData data = response.getData();
		
		// Runs before the data check, so the response toast appears even when the list turns out
		// to be empty.
		ToastViewUtil.toastView(getActivity(), response);
		
		// A missing or empty poi list returns early and leaves the previous rows on screen.
		if (data == null || data.getPoi_list() == null || data.getPoi_list().size() <= 0) {
			return;
		}
		// Clearing and then adding keeps the same list object that the adapter reads, instead of
		// swapping in a new one.
		list.clear();
		list.addAll(data.getPoi_list());
		adpter.notifyDataSetChanged();
		view.onLoadComplete();
		view.onRefreshComplete();
	}

	@Override
	public void onException(String tag, String exception) {

	}

	@Override
	public void cancel(String tag) {

	}
}
