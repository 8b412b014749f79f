/*
 * Backs a one-page pager whose only page is a NoticesFragment, given an "objectType" argument
 * taken from the owning NoticesActivity's getOrg(). The tag of each fragment built by
 * instantiateItem is recorded so that clearAdapter can remove them all from the fragment manager
 * in one transaction. getItemPosition always returns POSITION_NONE, so on notifyDataSetChanged the
 * pager treats its page as gone and builds it again.
 */
package com.bralanor.ui.adapters;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bralanor.mobile.ui.FragmentPagerAdapter;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NoticesActivity;
import com.bralanor.teacher.activity.fragment.NoticesFragment;

import java.util.HashSet;
import java.util.Set;

public class NoticesPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final Resources resources;
    /**
     * Holds the tags of fragments returned by instantiateItem. clearAdapter empties it after
     * removing their fragments.
     */
    private final Set<String> fragmentTags = new HashSet<String>();

    private NoticesActivity activity;

    public NoticesPagerAdapter(SherlockFragmentActivity activity) {
        super(activity);
        // The cast requires the activity passed in to be a NoticesActivity; any other activity
        // throws ClassCastException here.
        this.activity = (NoticesActivity) activity;
        fragmentManager = activity.getSupportFragmentManager();
        resources = activity.getResources();
    }

    @Override
    public Fragment getItem(int position) {
        NoticesFragment resultFragment = null;

        // Only position 0 builds a fragment. Any other position returns null, and a getCount of 1
        // keeps the pager from asking for one.
        switch (position) {
        case 0:
            resultFragment = new NoticesFragment();
            Bundle bundle=new Bundle();
            bundle.putString("objectType", activity.getOrg());
            resultFragment.setArguments(bundle);
            break;
        }
        return resultFragment;
    }

    /**
     * Clear adapter
     *
     * @return this adapter
     */
    public NoticesPagerAdapter clearAdapter() {
        // An empty set skips the transaction entirely. Otherwise one transaction removes every
        // tracked fragment still found in the manager, and tags with no fragment are passed over.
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

        // Only Fragment results are tracked. Their tag is the key clearAdapter later passes to
        // findFragmentByTag.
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
            title = resources.getString(R.string.tab_activity);
            break;
        }
        return title;
    }

}
