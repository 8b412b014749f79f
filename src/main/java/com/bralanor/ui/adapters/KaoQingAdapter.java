/*
 * Grid adapter over a list of KaoQingData records. Each cell shows the record's name and an avatar
 * bound through AvatarLoader from a URL built from the record's id. getItem and getItemId both
 * return the position, so the record itself must be read from the list.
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
import com.itojoy.dto.v2.KaoQingData;

import java.util.List;

public class KaoQingAdapter extends BaseAdapter {

	private int selectedIndex = -1;
	protected Context context;
	
	protected List<KaoQingData> listStudent;
	
	protected AvatarLoader avatars;
	
	public KaoQingAdapter(Context context, List<KaoQingData> listData, AvatarLoader avatars) {
		
		this.context = context;
		
        this.listStudent = listData;
        
        this.avatars = avatars;
	}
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
					R.layout.kaoqing_gridview_item_layout, null);
			
			convertView.setTag(holder);
			
			// Padding is applied only when a cell is first inflated; recycled cells keep it.
			convertView.setPadding(5, 5, 5, 5);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}


		String name = listStudent.get(position).getName();
		
		
		
		// The URL is the fixed prefix, then the record id, then /pic; id 42 gives a URL ending in
		// /42/pic.
		String picUrl = "http://www.app.example/"+listStudent.get(position).getId()+"/pic";
		// Views are looked up on every call, not only on inflation, so the holder always points at
		// this cell's children.
		holder.imageView = (ImageView) convertView.findViewById(R.id.school_class_gridview_image);
		avatars.bind(holder.imageView, picUrl);
		holder.nameView = (TextView) convertView.findViewById(R.id.school_class_gridview_text);
		holder.nameView.setText(name);

	    return convertView;
	}

	
	public void setSeclection(int position) {
		selectedIndex = position;
		// Makes the grid redraw every visible cell.
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}
}
