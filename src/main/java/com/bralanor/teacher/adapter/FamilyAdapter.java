/*
 * Lists a user's kids with name, age and avatar, and marks the kid whose id is stored as the
 * current kid in EyeApplication. The select button writes the tapped kid's id, name and picture
 * there and redraws, so the mark moves. Tapping the row body opens the kid's page in
 * NewContainerActivity. The selection is shared through the EyeApplication singleton.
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
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.Actor;

import java.util.List;

public class FamilyAdapter extends BaseAdapter {
	private Context ctx;
	private List<Actor> list;
	LayoutInflater inflater;
	private Activity mActivity;

	public FamilyAdapter(Context ctx, Activity mActivity, List<Actor> list) {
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
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.fragment_class_list_item, null);

			hodeView = new HoderView();
			hodeView.text = (TextView) convertView
					.findViewById(R.id.txt_my_class_list_name);
			hodeView.hint = (TextView) convertView.findViewById(R.id.hint);
			hodeView.iv = (ImageView) convertView
					.findViewById(R.id.txt_my_class_list_iv);
			hodeView.content = (TextView) convertView
					.findViewById(R.id.txt_my_class_list_hint);
			hodeView.select = (Button) convertView.findViewById(R.id.class_news);
			hodeView.liner = (RelativeLayout) convertView
					.findViewById(R.id.txt_my_class_list_Liner);

			hodeView.selectliner = (LinearLayout) convertView
					.findViewById(R.id.select_liner);

			convertView.setTag(hodeView);
		} else {
			hodeView = (HoderView) convertView.getTag();
		}

		hodeView.text.setText(list.get(position).getDisplayName());

		// An age of -1 shows an empty hint. Any other age is shown with a suffix, so 5 becomes
		// "5岁".
		hodeView.hint
				.setText((list.get(position).getAge() == -1) ? "" : (list
						.get(position).getAge() + "岁"));

		// The stored kid id must be a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. When it is "0", no kid is chosen yet and the first row is shown
		// as selected.
		if (Integer.valueOf(EyeApplication.getInstance().getKidId()) == 0) {
			if (position == 0) {
				hodeView.select.setText("已选定宝宝");
				hodeView.selectliner.setBackgroundResource(R.drawable.bubble1);
			} else {
				hodeView.select.setText("选定宝宝");
				hodeView.selectliner.setBackgroundResource(R.drawable.bubble);
			} 
		} else {
			 
			// Only the row's id is trimmed before the comparison, so a row id of " 42" matches a
			// stored "42". The stored id is not trimmed.
			if(list.get(position).getId().trim().equals(EyeApplication.getInstance().getKidId())){
				hodeView.select.setText("已选定宝宝");
				hodeView.selectliner.setBackgroundResource(R.drawable.bubble1);
			}else{
				hodeView.select.setText("选定宝宝");
				hodeView.selectliner.setBackgroundResource(R.drawable.bubble); 
			}
		}
		// Unlike class rows, kid rows keep the shared layout's avatar view visible.
		hodeView.iv.setVisibility(View.VISIBLE);  
		hodeView.select.setTag(list.get(position));
		hodeView.liner.setTag(list.get(position));

		String pic = list.get(position).getPic();
		// The default avatar drawable is passed to the loader together with the picture URL.
		ImageLoaderUtil.load(ctx, pic, R.drawable.touxiang_moren, hodeView.iv);

		hodeView.select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Actor bean = (Actor) v.getTag();

				// After these setters, getKidId returns the tapped kid's id, so the redraw below
				// matches rows by id, unless that id is "0".
				EyeApplication.getInstance().setKidId(bean.getId());
				EyeApplication.getInstance().setKidName(bean.getDisplayName());
				EyeApplication.getInstance().setKidPic(bean.getPic());

				notifyDataSetChanged();
			}
		});

		hodeView.liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Actor bean = (Actor) v.getTag();
				Intent intent = new Intent(mActivity,
						NewContainerActivity.class);
				// String.valueOf turns a null id into the text "null" rather than throwing.
				intent.putExtra("key", String.valueOf(bean.getId()));
				intent.putExtra("type", "studnet");
				intent.putExtra("title", bean.getDisplayName());
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	public class HoderView {

		protected TextView text;
		protected TextView hint;
		protected ImageView iv;
		protected TextView content;
		protected Button select;
		protected RelativeLayout liner;
		protected LinearLayout selectliner;

	}

}
