/*
 * Backs a one-page pager whose page is a UserTimelineFragment created with no arguments. Tags of
 * fragments returned by instantiateItem are kept so clearAdapter can remove those fragments in one
 * transaction and forget them. getItemPosition always answers POSITION_NONE, which makes the pager
 * drop and rebuild its page on every notifyDataSetChanged.
 */
package com.bralanor.ui.adapters;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bralanor.mobile.ui.FragmentPagerAdapter;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.UserTimelineFragment;

import java.util.HashSet;
import java.util.Set;

public class OtherPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final Resources resources;
    /**
     * Filled by instantiateItem and emptied by clearAdapter once the matching fragments are
     * removed.
     */
    private final Set<String> fragmentTags = new HashSet<String>();

    public OtherPagerAdapter(SherlockFragmentActivity activity) {
        super(activity);

        fragmentManager = activity.getSupportFragmentManager();
        resources = activity.getResources();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment resultFragment = null;

        // Position 0 is the only page; any other position yields null.
        switch (position) {
        case 0:
            resultFragment = new UserTimelineFragment();
            break;
        }
        return resultFragment;
    }

    /**
     * Clear adapter
     *
     * @return this adapter
     */
    public OtherPagerAdapter clearAdapter() {
        // Nothing is committed when no tags are tracked. Tags whose fragment is no longer in the
        // manager are skipped inside the single removal transaction.
        if (!fragmentTags.isEmpty()) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            for (String tag : fragmentTags) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null)
                    transaction.remove(fragment);
            }
            transaction.commit();

            fragmentTags.clear();
        }
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result = super.instantiateItem(container, position);

        // Records the tag only for Fragment results, since clearAdapter looks fragments up by tag.
        if (result instanceof Fragment)
            fragmentTags.add(((Fragment) result).getTag());

        return result;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        switch (position) {
        case 0:
            // Uses the same tab_activity string as the page title.
            title = resources.getString(R.string.tab_activity);
            break;
        }
        return title;
    }

}
