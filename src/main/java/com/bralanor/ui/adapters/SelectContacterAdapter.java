/*
 * Lists CirlceDTO contacts with an avatar, a display name and a checkbox, and tracks which
 * contacts are checked. Checked contacts are kept by id in selectedUserList, with their display
 * names in selectedUserNameList, so a selection outlives filtering and row recycling. getView sets
 * each checkbox from whether the row's id is in that list. The filter narrows the shown list by a
 * case-insensitive prefix of the display name, and it always searches a copy of the list taken the
 * first time it runs. Callers read the selection through the two getters.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.bralanor.utils.ImageLoaderUtil;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.ArrayList;
import java.util.List;

public class SelectContacterAdapter extends BaseAdapter implements Filterable {
    protected Context context;
    /**
     * The list rows are drawn from; publishResults replaces it with each filter result.
     */
    protected List<CirlceDTO> cirlceDTOData;
    /**
     * Null until the first filter runs, then a copy of cirlceDTOData as it was at that moment.
     * Later changes to the list passed to the constructor are not seen by the filter.
     */
    protected List<CirlceDTO> originalCircleDTOData;
    /**
     * Ids of checked contacts, without duplicates. Whenever an id is added, the click handler adds
     * the matching display name to selectedUserNameList.
     */
    protected List<Integer> selectedUserList;
    protected List<String> selectedUserNameList;
    private final AvatarLoader avatarLoader;

    public SelectContacterAdapter(Context context,
            List<CirlceDTO> cirlceDTOData, AvatarLoader avatarLoader) {
        this.context = context;
        this.cirlceDTOData = cirlceDTOData;
        this.avatarLoader = avatarLoader;
        this.selectedUserNameList = new ArrayList<String>();
        this.selectedUserList = new ArrayList<Integer>();
    }

    @Override
    public int getCount() {
        return cirlceDTOData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectContacterViewHolder holder;
        if (convertView == null) {
            holder = new SelectContacterViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.contact_item, null);
            convertView.setTag(holder);

            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.content);
            holder.selectedView = (TextView) convertView
                    .findViewById(R.id.contactitem_selected);
            holder.nickView = (TextView) convertView
                    .findViewById(R.id.contactitem_nick);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.contactitem_select_cb);
        } else {
            holder = (SelectContacterViewHolder) convertView.getTag();
        }

        // Reads from the current, possibly filtered, list, so position indexes the shown rows and
        // not the full list.
        int id = cirlceDTOData.get(position).getId();
        String name = cirlceDTOData.get(position).getDisplayName();
        String pic = cirlceDTOData.get(position).getPic();

        // ImageLoaderUtil receives the contact's pic, a drawable from the com.itojoy.pay resources
        // as the default, and the avatar view.
        ImageLoaderUtil.load(context, pic, com.itojoy.pay.R.drawable.touxiang_moren,
                holder.avatarView);

        holder.nickView.setText(name);

        // A recycled row may still show another contact's check state, so the state is set from
        // the id list on every bind.
        if (!this.selectedUserList.contains(id)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }

        // The listener reads the contact from this tag when clicked, so it acts on the contact the
        // checkbox was last bound to.
        holder.checkBox.setTag(cirlceDTOData.get(position));

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CirlceDTO cd = (CirlceDTO)v.getTag();
                // The checkbox has already toggled when onClick runs, so checked means the user
                // has just selected this contact.
                if (((CheckBox) v).isChecked()) {
                    if (!SelectContacterAdapter.this.selectedUserList
                            .contains(cd.getId())) {
                        SelectContacterAdapter.this.selectedUserList.add(cd
                                .getId());
                        SelectContacterAdapter.this.selectedUserNameList
                                .add(cd.getDisplayName());
                    }
                } else {
                    if (SelectContacterAdapter.this.selectedUserList
                            .contains(cd.getId())) {
                        // Removal goes through indexOf so that the id's own entry is removed,
                        // never the element at a position equal to the id. The name is removed by
                        // value, which takes the first equal entry.
                        int index = SelectContacterAdapter.this.selectedUserList
                                .indexOf(cd.getId());
                        SelectContacterAdapter.this.selectedUserList
                                .remove(index);
                        SelectContacterAdapter.this.selectedUserNameList
                                .remove(cd.getDisplayName());
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {

        // Each call builds a new Filter. As with Android's Filter, performFiltering runs off the
        // UI thread and publishResults runs on it.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                SelectContacterAdapter.this.cirlceDTOData = (List<CirlceDTO>) results.values;
                SelectContacterAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CirlceDTO> filteredArrList = new ArrayList<CirlceDTO>();
                // The snapshot is taken once, on the first filter. Every later constraint is
                // matched against this full copy rather than against the previous result.
                if (SelectContacterAdapter.this.originalCircleDTOData == null) {
                    // saves the original data in originalCircleDTOData
                    SelectContacterAdapter.this.originalCircleDTOData = new ArrayList<CirlceDTO>(SelectContacterAdapter.this.cirlceDTOData);
                }

                /********
                 * 
                 * If constraint(CharSequence that is received) is null returns
                 * the originalCircleDTOData values else does the Filtering and
                 * returns filteredArrList(Filtered)
                 * 
                 ********/
                if (constraint == null || constraint.length() == 0) {

                    // set the Original result to return
                    results.count = SelectContacterAdapter.this.originalCircleDTOData
                            .size();
                    // An empty constraint returns the snapshot list itself, so after publishing,
                    // cirlceDTOData and originalCircleDTOData are the same object.
                    results.values = SelectContacterAdapter.this.originalCircleDTOData;
                } else {
                    // Both sides are lower-cased, so the match ignores case but must be a prefix:
                    // "Li" becomes "li" and matches "Lina" and "LIU" but not "Ali".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < SelectContacterAdapter.this.originalCircleDTOData
                            .size(); i++) {
                        String displayName = SelectContacterAdapter.this.originalCircleDTOData
                                .get(i).getDisplayName();
                        if (displayName.toLowerCase().startsWith(
                                constraint.toString())) {
                            filteredArrList
                                    .add(SelectContacterAdapter.this.originalCircleDTOData
                                            .get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };
    }

    class SelectContacterViewHolder {
        ImageView avatarView;
        TextView nickView;
        TextView selectedView;
        CheckBox checkBox;
    }

    /**
     * Returns the live list, not a copy. Later clicks change what the caller holds, and changes
     * the caller makes alter the adapter's selection.
     */
    public List<Integer> getSelectedUserList() {
        return selectedUserList;
    }

    public List<String> getSelectedUserNameList() {
        return selectedUserNameList;
    }
}
