/*
 * Lists CirlceDTO contacts by display name with a checkbox, tracking checked contacts by id and
 * name, and filters them by a case-insensitive prefix of the display name. The contact with id 0
 * is an exclusive choice: checking it clears every other selection, and checking any other contact
 * drops 0. The selection is therefore either just 0 or a set without 0. Every click ends with
 * notifyDataSetChanged so the visible checkboxes are redrawn from the updated id list.
 * clickPosition is only stored and returned for callers.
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
import android.widget.TextView;

import com.bralanor.teacher.R;
import com.itojoy.dto.v2.CirlceDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StayWithContacterAdapter extends BaseAdapter implements Filterable {
    protected Context context;
    protected List<CirlceDTO> cirlceDTOData;
    /**
     * Null until the first filter runs, then a copy of the list as it stood. Every later
     * constraint searches this copy.
     */
    protected List<CirlceDTO> originalCirlceDTOData;
    /**
     * Checked ids, without duplicates. selectedUserNameList receives each contact's name when its
     * id is added.
     */
    protected List<Integer> selectedUserList;
    protected List<String> selectedUserNameList;
    protected HashMap<Integer, String> state = new HashMap<Integer, String>();
    /**
     * -1 until setClickPosition is called; nothing in this adapter reads it.
     */
    private int clickPosition = -1;

    public StayWithContacterAdapter(Context context,
            List<CirlceDTO> cirlceDTOData) {
        this.context = context;
        this.cirlceDTOData = cirlceDTOData;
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
        StayWithContacterViewHolder holder;
        if (convertView == null) {
            holder = new StayWithContacterViewHolder();
            // Inflating with a null parent means the row root's layout_ attributes are not applied
            // by inflate.
            convertView = LayoutInflater.from(context).inflate(R.layout.stay_with_contacter_list_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_select_contacter_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_stay_with_contacter);
            convertView.setTag(holder);
        } else {
            holder = (StayWithContacterViewHolder) convertView.getTag();
        }
        // Position indexes the current, possibly filtered, list.
        int id = cirlceDTOData.get(position).getId();
        String name = cirlceDTOData.get(position).getDisplayName();
        String pic = cirlceDTOData.get(position).getPic();
        holder.nameView.setText(name);
        // The check state is reset on every bind, because a recycled row may carry another
        // contact's state.
        if (!this.selectedUserList.contains(id)) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        holder.checkBox.setTag(cirlceDTOData.get(position));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CirlceDTO cd = (CirlceDTO) v.getTag();
                // The checkbox has already toggled when onClick runs, so checked means the contact
                // was just selected.
                if (((CheckBox) v).isChecked()) {
                    // Checking id 0 empties both lists first, so after the add below the selection
                    // is exactly [0]. For example, with 3 and 5 selected, checking 0 leaves only
                    // 0.
                    if (cd.getId() == 0) {
                        StayWithContacterAdapter.this.selectedUserList.clear();
                        StayWithContacterAdapter.this.selectedUserNameList
                                .clear();
                    } else {
                        // Checking any other contact removes a selected 0 at the same index in
                        // both lists, which relies on the two lists lining up. For example, [0]
                        // followed by checking 7 gives [7].
                        if (StayWithContacterAdapter.this.selectedUserList
                                .contains(0)) {
                            int index = StayWithContacterAdapter.this.selectedUserList
                                    .indexOf(0);
                            StayWithContacterAdapter.this.selectedUserList
                                    .remove(index);
                            StayWithContacterAdapter.this.selectedUserNameList
                                    .remove(index);
                        }

                    }
                    // The contains test keeps an id from being added twice.
                    if (!StayWithContacterAdapter.this.selectedUserList
                            .contains(cd.getId())) {
                        StayWithContacterAdapter.this.selectedUserList.add(cd
                                .getId());
                        StayWithContacterAdapter.this.selectedUserNameList
                                .add(cd.getDisplayName());
                    }
                } else {
                    if (StayWithContacterAdapter.this.selectedUserList
                            .contains(cd.getId())) {
                        int index = StayWithContacterAdapter.this.selectedUserList
                                .indexOf(cd.getId());
                        StayWithContacterAdapter.this.selectedUserList
                                .remove(index);
                        // The id is removed at its index, but the name is removed by value, which
                        // takes the first equal display name.
                        StayWithContacterAdapter.this.selectedUserNameList
                                .remove(cd.getDisplayName());
                    }
                }

                // A redraw is needed because checking 0 or another contact can clear other visible
                // rows, and their checkboxes change only when getView binds them again.
                StayWithContacterAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class StayWithContacterViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                // The result replaces cirlceDTOData itself. The next filter searches the full
                // list copied on the first filter.
                StayWithContacterAdapter.this.cirlceDTOData = (List<CirlceDTO>) results.values;
                StayWithContacterAdapter.this.notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CirlceDTO> filteredArrList = new ArrayList<CirlceDTO>();
                // The snapshot is taken only on the first filter, from whatever cirlceDTOData
                // holds at that time.
                if (StayWithContacterAdapter.this.originalCirlceDTOData == null) {
                    StayWithContacterAdapter.this.originalCirlceDTOData = new ArrayList<CirlceDTO>(
                            StayWithContacterAdapter.this.cirlceDTOData);
                }
                // 如果没有内容返回所有的Data
                if (constraint == null || constraint.length() == 0) {
                    results.count = StayWithContacterAdapter.this.originalCirlceDTOData
                            .size();
                    // The snapshot itself is returned, so after publishing, both fields refer to
                    // one list.
                    results.values = StayWithContacterAdapter.this.originalCirlceDTOData;
                } else {
                    // Lower-casing makes the prefix match ignore case: "Wa" becomes "wa" and
                    // matches "Wang" and "WALKER" but not "Kwan".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < StayWithContacterAdapter.this.originalCirlceDTOData
                            .size(); i++) {
                        String name = StayWithContacterAdapter.this.originalCirlceDTOData
                                .get(i).getDisplayName();
                        if (name.toLowerCase().startsWith(
                                constraint.toString())) {
                            filteredArrList
                                    .add(StayWithContacterAdapter.this.originalCirlceDTOData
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

    /**
     * Returns the live list, so the caller sees later clicks and any change the caller makes
     * alters the selection.
     */
    public List<Integer> getSelectedUserList() {
        return selectedUserList;
    }

    public List<String> getSelectedUserNameList() {
        return selectedUserNameList;
    }

    /**
     * @return the clickPosition
     */
    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * @param clickPosition
     *            the clickPosition to set
     */
    public void setClickPosition(int clickPosition) {
        // Stored as given, with no range check.
        this.clickPosition = clickPosition;
    }
}
