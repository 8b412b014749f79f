/*
 * Shows a class's students with name, avatar, a status text and a checkbox. Each checkbox carries
 * its row's item in its tag so the check listener can find that item. getSelectItem later gathers
 * the items whose check flag is set.
 */
package com.bralanor.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.MyClassDTO;
import com.itojoy.dto.v3.HomeBookFeedbackEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter {
	private Context ctx;
	private List<MyClassDTO> list;

	public ClassMemberAdapter(Context ctx, List<MyClassDTO> list) {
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

	/**
	 * @return 返回选中的学生
	 */
	public ArrayList<MyClassDTO> getSelectItem() {
		// A new list is built on each call, in adapter order. A null backing list yields an empty
		// list, not null.
		ArrayList<MyClassDTO> selected = new ArrayList<MyClassDTO>();
		if (list != null) {
			Iterator<MyClassDTO> iterator = list.iterator();
			while (iterator.hasNext()) {
				MyClassDTO classdetailDTO = iterator.next();
				// Selection is read from each item's own flag, so it includes rows that are
				// scrolled out of view and have no checkbox on screen.
				if (classdetailDTO.isCheck()) {
					selected.add(classdetailDTO);
				}
			}
		}
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoderView hodeView;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.fragment_homebook_detail_list_item, null);
			hodeView = new HoderView();
			hodeView.tv_name = (TextView) convertView.findViewById(R.id.txt_name);
			hodeView.img_avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			hodeView.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
			hodeView.select_status = (CheckBox) convertView.findViewById(R.id.item_select);
			convertView.setTag(hodeView);
		} else {
			hodeView = (HoderView) convertView.getTag();
		}

		hodeView.tv_name.setText(list.get(position).getDisplayName());
		ImageLoaderUtil.load(ctx, list.get(position).getPic(), hodeView.img_avatar);

		hodeView.txt_status.setVisibility(View.VISIBLE);
		// The checkbox is how a student is chosen, so it shows.
		hodeView.select_status.setVisibility(View.VISIBLE);
		// The tag is replaced on each bind so that a recycled checkbox refers to the item now
		// shown rather than the one it showed before.
		hodeView.select_status.setTag(list.get(position));
		hodeView.select_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					count++;
				} else {
					count--;
				}
				((HomeBookFeedbackEntity) buttonView.getTag()).setChecked(isChecked);
			}
		});

		return convertView;
	}

	public class HoderView {
		protected TextView tv_name;
		protected ImageView img_avatar;
		protected TextView txt_status;
		protected CheckBox select_status;
	}

	private int count;

}
