/*
 * Grid adapter over MyClassDTO entries. Each cell shows the entry's display name and binds its pic
 * URL to the cell's image through AvatarLoader. getItem and getItemId both return the position, so
 * the entry must be read from the list at that index.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.itojoy.dto.v2.MyClassDTO;

import java.util.List;

public class MyClassAdapter extends BaseAdapter {

	private int selectedIndex = -1;
	protected Context context;
	
	protected List<MyClassDTO> listStudent;
	
	protected AvatarLoader avatars;
	
	public MyClassAdapter(Context context, List<MyClassDTO> listData, AvatarLoader avatars) {
		
		this.context = context;
		
        this.listStudent = listData;
        
        this.avatars = avatars;
	}
	/**
	 * Reads the list passed to the constructor on each call, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	public int getCount() {

		return  listStudent.size();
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
					R.layout.school_class_gridview_item_layout, null);
			
			// No padding is set on new cells here, unlike KaoQingAdapter.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}


		String name = listStudent.get(position).getDisplayName();
		
		
		
		String picUrl = listStudent.get(position).getPic();
		// Children are looked up on every call rather than cached at inflation, so a holder that
		// starts empty is still filled before use.
		holder.imageView = (ImageView) convertView.findViewById(R.id.school_class_gridview_image);
		avatars.bind(holder.imageView, picUrl);
		holder.nameView = (TextView) convertView.findViewById(R.id.school_class_gridview_text);
		holder.nameView.setText(name);
		
	    return convertView;
	}

	
	public void setSeclection(int position) {
		selectedIndex = position;
		// Makes every visible cell redraw.
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}
}
