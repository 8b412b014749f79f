/*
 * Supplies a three-page pager where each page is a timeline fragment. Page 0 gets the class id and
 * page 2 the school id, each under "orgId" and read from the application's access-token manager at
 * creation time. instantiateItem records the tag of every fragment the base adapter returns, and
 * clearAdapter uses that set to remove those fragments from the FragmentManager in one
 * transaction. getItemPosition reports POSITION_NONE for every page, so a data-set change makes
 * the pager drop its pages and rebuild them.
 */
package com.bralanor.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bralanor.mobile.ui.FragmentPagerAdapter;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.BaseTimeLineFragment;
import com.bralanor.teacher.activity.fragment.MyClassTimeLineFragment;
import com.bralanor.teacher.activity.fragment.MySchoolTimelineFragment;
import com.bralanor.teacher.activity.fragment.RefreshTimeLineFragment;

import java.util.HashSet;
import java.util.Set;

public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * Taken from the activity once; clearAdapter looks fragments up here by the recorded tags.
     */
    private final FragmentManager fragmentManager;
    private final Resources resources;
    /**
     * Tags of fragments handed out by instantiateItem. A HashSet, so instantiating the same page
     * again adds no duplicate; clearAdapter empties it.
     */
    private final Set<String> fragmentTags = new HashSet<String>();
    private Context context;


    public HomePagerAdapter(final SherlockFragmentActivity activity) {
        super(activity);
        this.context = activity;

        fragmentManager = activity.getSupportFragmentManager();
        resources = activity.getResources();
    }


    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    @Override
    public Fragment getItem(final int position) {
        // Positions outside 0 to 2 match no case and return null.
        BaseTimeLineFragment fragment = null;
        switch (position) {
            case 0:
                MyClassTimeLineFragment homeFragment = new MyClassTimeLineFragment();
                fragment = homeFragment;
                Bundle bundle = new Bundle();
                // The class id is read when the fragment is built, so a page built earlier keeps
                // the id it was given.
                CharSequence classId = EyeApplication.getInstance().mAccessTokenManager.getClassId(context);
                bundle.putCharSequence("orgId",classId);
                homeFragment.setArguments(bundle);
                break;
            case 1:
                // The middle page gets no arguments.
                fragment = new RefreshTimeLineFragment();
                break;
            case 2:
                MySchoolTimelineFragment schoolTimelineFragment = new MySchoolTimelineFragment();
                fragment = schoolTimelineFragment;
                Bundle schoolBundle = new Bundle();
                CharSequence schoolId = EyeApplication.getInstance().mAccessTokenManager.getSchoolId();
                schoolBundle.putCharSequence("orgId",schoolId);
                schoolTimelineFragment.setArguments(schoolBundle);
                break;
        }
        return fragment;
    }


    /**
     * Tags whose fragment is no longer in the manager are skipped.
     */
    public HomePagerAdapter clearAdapter() {
        // With nothing recorded there is nothing to remove, so no empty transaction is begun.
        if (fragmentTags.isEmpty()) {
            return this;
        }

        // Remove every fragment created so far so the pages are rebuilt
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (String fragmentTag : fragmentTags) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // commit schedules the transaction rather than running it at once. The tags are cleared
        // right after, so a second call before it runs finds an empty set and returns.
        transaction.commit();
        fragmentTags.clear();
        return this;
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE tells ViewPager that no page keeps its place, so notifyDataSetChanged
        // destroys and re-creates every page instead of keeping the old fragments.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            // Every page fragment's tag is kept so clearAdapter can find the fragment later.
            fragmentTags.add(((Fragment) object).getTag());
        }

        return object;
    }

    @Override
    public int getCount() {
        // There are 3 pages: getItem and getPageTitle know no fourth.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Titles come from string resources in the same 0 to 2 order as getItem; any other
        // position gives null.
        String title = null;
        switch (position) {
            case 0:
                title = resources.getString(R.string.tab_activity);
                break;
            case 1:
                title = resources.getString(R.string.tab_feed);
                break;
            case 2:
                title = resources.getString(R.string.tab_friends);
                break;
        }

        return title;
    }
}
