package com.bralanor.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.R;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.itojoy.dto.v2.OrgObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display organizations
 *
 */
public class HomeDropdownListAdapter extends SingleTypeAdapter<Object> {

    /**
     * Action for class
     */
    public static final int ACTION_CLASS = 0;

    /**
     * Action for my space
     */
    public static final int ACTION_MYSPACE = 1;

    /**
     * Action for Schools
     */
    public static final int ACTION_SCHOOLE = 2;

    private final LayoutInflater inflater;

    private int selected;

    private final AvatarLoader avatarLoader;

    /**
     * Creates organizations list adapter
     *
     * @param context
     * @param orgs
     * @param avatarLoader
     */
    public HomeDropdownListAdapter(final Context context, final List<OrgObject> orgs,
            final AvatarLoader avatarLoader) {
        super(context, R.layout.org_item);

        this.avatarLoader = avatarLoader;
        inflater = LayoutInflater.from(context);
        setOrgs(orgs);
    }

    /**
     * @return org count
     */
    public int getOrgCount() {
        return getCount();
    }

    /**
     * Is position an organization?
     *
     * @param position
     * @return true if position is an organization, false otherwise
     */
    public boolean isOrgPosition(final int position) {
        return position < getOrgCount();
    }

    /**
     * Get action for position
     *
     * @param position
     * @return action
     */
    public int getAction(final int position) {
        // The action is the position itself, so positions 0, 1 and 2 map to ACTION_CLASS,
        // ACTION_MYSPACE and ACTION_SCHOOLE.
        return position;
    }

    /**
     * Set organizations and reset the selection if it is out of range
     *
     * @param orgs
     * @return this adapter
     */
    public HomeDropdownListAdapter setOrgs(final List<OrgObject> orgs) {
        // A null list counts as empty. A selection past the new size drops back to 0: selected 3
        // with 2 orgs becomes 0.
        int count = orgs != null ? orgs.size() : 0;
        if (selected >= count)
            selected = 0;
        List<Object> items = new ArrayList<Object>(count);
        if (count > 0)
            items.addAll(orgs);
        setItems(items);

        notifyDataSetChanged();
        return this;
    }

    /**
     * Set selected view position
     *
     * @param position
     * @return this adapter
     */
    public HomeDropdownListAdapter setSelected(final int position) {
        selected = position;
        return this;
    }

    /**
     * Get selected position
     *
     * @return position
     */
    public int getSelected() {
        return selected;
    }

    /**
     * Get id for position
     *
     * @param position
     * @return id
     */
    @Override
    public long getItemId(final int position) {
        return super.getItemId(position);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] { R.id.tv_org_name };
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        // initialize registers the views listed by getChildViewIds, so setText(0, ...) in update
        // targets tv_org_name.
        if (convertView == null)
            convertView = initialize(inflater.inflate(R.layout.org_dropdown_item, null));

        update(position, convertView, getItem(position));

        return convertView;
    }

    /**
     * After setting a fixed resource, this clears the tag kept under R.id.iv_avatar so the view
     * holds no earlier value for that key.
     */
    private void setIconWithTag(final ImageView view, final int resource) {
        view.setImageResource(resource);
        view.setTag(R.id.iv_avatar, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position outside the org range renders the selected item instead.
        return super.getView(isOrgPosition(position) ? position : selected, convertView,
                parent);
    }

    @Override
    protected void update(final int position, Object item) {
        // The label depends only on the position, never on the org item. Every position from 3 on
        // gets the default label.
        switch (getAction(position)) {
        case ACTION_CLASS:
            setText(0, " \u6211\u7684\u73ed\u7ea7  ");
            break;
        case ACTION_MYSPACE:
            setText(0, " \u6211\u7684\u7a7a\u95f4  ");
            break;
        case ACTION_SCHOOLE:
            setText(0, " \u6211\u7684\u5b66\u6821  ");
            break;
        default:
            final OrgObject org = (OrgObject) item;
            setText(0, " \u6211\u7684\u7a7a\u95f4 ");
            break;
        }

    }
}
