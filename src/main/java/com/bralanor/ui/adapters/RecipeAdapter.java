/*
 * Shows a list of MenusData, one row per entry in recipe_menu_list_item_layout, each with the
 * entry's name, a comma-joined list of its item names, and its begin time formatted by CommonUtil.
 * updateData swaps in a new list and redraws. getCount reads the list directly, so it must be
 * non-null. Rows are recycled through a RecipeViewHolder kept in each view's tag.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralanor.helpers.CommonUtil;
import com.bralanor.teacher.R;
import com.itojoy.dto.v2.MenusData;
import com.itojoy.dto.v2.MenusDataItem;
import com.itojoy.dto.v2.MenusDataItemFood;

import java.util.Iterator;
import java.util.List;

public class RecipeAdapter extends BaseAdapter {
    protected Context context;
    protected List<MenusData> data;

    public RecipeAdapter(Context context, List<MenusData> data) {
        this.context = context;
        this.data = data;
    }

    public void updateData(List<MenusData> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the MenusData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecipeViewHolder holder;
        if (convertView == null) {
            holder = new RecipeViewHolder();
            // Inflated with a null parent, so the row root's layout_ attributes are not applied by
            // inflate. The padding of 15 on each side is in pixels.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.recipe_menu_list_item_layout, null);
            // The holder is stored before its fields are filled. It is the same object, so the
            // views found below are still there when the row is recycled.
            convertView.setTag(holder);
            convertView.setPadding(15, 15, 15, 15);

            holder.titleView = (TextView) convertView
                    .findViewById(R.id.recipe_menu_list_item_title);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.recipe_menu_list_item_content);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.recipe_menu_list_item_time);

        } else {
            holder = (RecipeViewHolder) convertView.getTag();
        }

        holder.titleView.setText(data.get(position).getName());
        holder.contentView.setText(this.joinItemNames(data.get(position)
                .getItems()));

        String time = CommonUtil.convertTimeInMillis2TimeForRecipe("1414369800");
        // The shown time comes from the entry's begin value run through
        // convertTimeInMillis2TimeForRecipe.
        holder.timeView.setText(CommonUtil
                .convertTimeInMillis2TimeForRecipe(data.get(position)
                        .getBegin()));

        return convertView;
    }

    /**
     * Puts ", " only between names: items Rice, Soup and Egg give "Rice, Soup, Egg", and an empty
     * list gives "".
     */
    private String joinItemNames(List<MenusDataItem> items) {
        StringBuffer buffer = new StringBuffer();
        Iterator<MenusDataItem> iter = items.iterator();
        while (iter.hasNext()) {
            buffer.append(iter.next().getName());
            if (iter.hasNext()) {
                buffer.append(", ");
            }
        }
        return buffer.toString();
    }

    @SuppressWarnings("unused")
    private String joinFoodNames(List<MenusDataItemFood> items) {
        StringBuffer buffer = new StringBuffer();
        Iterator<MenusDataItemFood> iter = items.iterator();
        while (iter.hasNext()) {
            buffer.append(iter.next().getFood());
            if (iter.hasNext()) {
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    class RecipeViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
    }
}
