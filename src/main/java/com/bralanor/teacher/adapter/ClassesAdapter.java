/*
 * Lists classes and marks the one whose id equals the primary id held by the application's access
 * token manager. The select button stores the tapped class as the new primary id and display name,
 * then redraws every row so the mark moves. Tapping the row body opens that class's detail page in
 * NewContainerActivity. The selection lives in the EyeApplication singleton, so it is shared with
 * any other screen that reads it.
 */
package com.bralanor.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.List;

public class ClassesAdapter extends BaseAdapter {
	private Context ctx;
	private List<CirlceDTO> list;
	LayoutInflater inflater;
	private Activity mActivity;
	public ClassesAdapter(Context ctx, Activity mActivity, List<CirlceDTO> list) {
		this.ctx = ctx;
		this.mActivity = mActivity;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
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

		 
		HoderView hodeView;

		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.fragment_class_list_item, null);

			hodeView = new HoderView();
			hodeView.text = (TextView) convertView.findViewById(R.id.txt_my_class_list_name);
			hodeView.iv = (ImageView) convertView.findViewById(R.id.txt_my_class_list_iv);
			hodeView.content = (TextView) convertView.findViewById(R.id.txt_my_class_list_hint);
			hodeView.select = (Button) convertView.findViewById(R.id.class_news);
			hodeView.liner = (RelativeLayout) convertView.findViewById(R.id.txt_my_class_list_Liner);
			
			hodeView.selectliner =(LinearLayout)convertView.findViewById(R.id.select_liner);

			convertView.setTag(hodeView);
		} else {
			hodeView = (HoderView) convertView.getTag();
		}

		hodeView.text.setText(list.get(position).getName());
		// Ids are compared as strings, so class id 12 matches a primary id of "12" but not "012".
		// When the manager is null, every row shows the unselected label and bubble.
		if (EyeApplication.getInstance().mAccessTokenManager != null
				&& String.valueOf(list.get(position).getId()).equals(
						EyeApplication.getInstance().mAccessTokenManager
								.getPrimaryId())) {
			hodeView.select.setText("已选定班级");
			hodeView.selectliner.setBackgroundResource(R.drawable.bubble1);
		} else {
			hodeView.select.setText("选定班级");
			hodeView.selectliner.setBackgroundResource(R.drawable.bubble); 
		}
		// The icon and hint views of the shared list-item layout are hidden for class rows.
		hodeView.iv.setVisibility(View.GONE);
		hodeView.content.setVisibility(View.GONE);
		// Both tags are reset on each bind so the click listeners read the class now shown, not
		// the one a recycled view last held.
		hodeView.select.setTag(list.get(position));
		hodeView.liner.setTag(list.get(position));
		hodeView.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CirlceDTO bean = (CirlceDTO) v.getTag();
				// 获取当前点击的item对应的CIRCLEDTO

				if (EyeApplication.getInstance().mAccessTokenManager != null) {
					EyeApplication.getInstance().mAccessTokenManager
							.setPrimaryId(String.valueOf(bean.getId()));
					EyeApplication.getInstance().mAccessTokenManager
							.setPrimaryDisplayName(ctx, bean.getDisplayName());
				}
				// All rows are redrawn so that the previously selected class goes back to the
				// plain label and bubble.
				notifyDataSetChanged();
			}
		});

		
		hodeView.liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CirlceDTO bean = (CirlceDTO) v.getTag();
				Intent intent = new Intent(mActivity,
						NewContainerActivity.class);
				// The numeric id is sent as a string under "key", with the type "classdetail" and
				// the class name as the title.
				intent.putExtra("key", String.valueOf(bean.getId()));
				intent.putExtra("type", "classdetail");
				intent.putExtra("title", bean.getName());
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	public class HoderView {

		protected TextView text;
		protected ImageView iv;
		protected TextView content;
		protected Button select;
		protected RelativeLayout liner;
		protected LinearLayout selectliner;
	}

}
