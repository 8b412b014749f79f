/*
 * The "type" extra picks both the layout and the fragment. Some types first add derived extras
 * ("data", "orgId", "url") to the activity's intent, and only after that are the intent's extras
 * copied into the fragment's arguments. That order is what lets the fragment see them. The
 * activity also gives timelines their organization through OrganizationSelectionProvider,
 * answering with the fixed "key" extra.
 */
package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.mobile.core.PageIterator;
import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.mobile.ui.OrganizationSelectionListener;
import com.bralanor.mobile.ui.OrganizationSelectionProvider;
import com.bralanor.mobile.util.TimeUtils;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentContactNew;
import com.bralanor.teacher.activity.fragment.FragmentContactSelectBaby;
import com.bralanor.teacher.activity.fragment.FragmentContactStudentDetail;
import com.bralanor.teacher.activity.fragment.FragmentNoticeTimeline;
import com.bralanor.teacher.activity.fragment.FragmentSelectTopicType;
import com.bralanor.teacher.activity.fragment.MyFollowingFragment;
import com.bralanor.teacher.activity.fragment.NewsFragment;
import com.bralanor.teacher.activity.fragment.TeacherFragment;
import com.bralanor.teacher.activity.fragment.UserFollowersFragment;
import com.bralanor.teacher.activity.fragment.UserFollowingFragment;
import com.bralanor.teacher.activity.fragment.UserReceivedNewsFragment;
import com.bralanor.ui.adapters.OtherPagerAdapter;
import com.bralanor.teacher.activity.fragment.FragmentVaccineList;
import com.bralanor.teacher.activity.fragment.DRefreshTimeLineFragment;
import com.bralanor.teacher.activity.fragment.FragmentShoolsList;
import com.bralanor.teacher.activity.fragment.MySchoolTimelineFragment;
import com.bralanor.teacher.activity.fragment.FragmentBabyQRCode;
import com.bralanor.teacher.activity.fragment.FragmentPictureSetting;
import com.bralanor.teacher.activity.fragment.FragmentBabyList;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.itojoy.dto.v2.Event;
import com.itojoy.dto.v3.HomeBookDetailEntity;
import com.bralanor.teacher.activity.fragment.ClassDetailFragment;
import com.bralanor.teacher.activity.fragment.ClassKidFamilyFragment;
import com.bralanor.teacher.activity.fragment.RefreshTimeLineFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.itojoy.dto.v2.Actor;

/**
 * Hosts the one fragment that the "type" extra chooses, titled by "title". The intent's extras,
 * "key" among them, are handed on as the fragment's arguments.
 */
public class NewContainerActivity extends RoboSherlockFragmentActivity implements
		OrganizationSelectionProvider {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a kid's page holds the header that its family fragment fills
		setContentView("studnet".equals(getIntent().getStringExtra("type")) ? R.layout.kid_family_container
				: R.layout.activity_new_container);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		// On recreation the fragment manager restores the fragment, so one is created and added
		// only on the first start.
		if (savedInstanceState == null) {
			// createFragment must run before the extras are read, because several branches put new
			// extras on the intent that have to end up in the arguments.
			Fragment fragment = createFragment(getIntent().getStringExtra("type"));
			// With no extras at all, the fragment gets an empty bundle instead of null.
			Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
			fragment.setArguments(args);
			// Both layouts must contain vp_pages, because the fragment is placed there whichever
			// layout was chosen.
			getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, fragment)
					.commit();
		}
	}

	/**
	 * Matches the type against fixed strings, first match wins; a null or unknown type reaches the
	 * throw and fails onCreate.
	 */
	private Fragment createFragment(String type) {
		if ("fragmentwall".equals(type)) {
			return new FragmentNoticeTimeline();
		}
		if ("selecttopictype".equals(type)) {
			return new FragmentSelectTopicType();
		}
		if ("teacher".equals(type)) {
			return new TeacherFragment();
		}
		if ("usertimeline".equals(type)) {
			// "usertimeline" reuses the fragment that OtherPagerAdapter gives for page 0.
			return new OtherPagerAdapter(this).getItem(0);
		}
		if ("receivednews".equals(type)) {
			return new UserReceivedNewsFragment();
		}
		if ("news".equals(type)) {
			return new NewsEventsFragment();
		}
		if ("followers".equals(type)) {
			return new UserFollowersFragment();
		}
		if ("following".equals(type)) {
			return new UserFollowingFragment();
		}
		if ("myfollowing".equals(type)) {
			return new MyFollowingFragment();
		}
		if ("fragmentvaccinelist".equals(type)) {
			return new FragmentVaccineList();
		}
		if ("homebook".equals(type)) {
			return new FragmentContactNew();
		}
		if ("homebookdetail".equals(type)) {
			// the book whose key and yyyy-MM-dd period FragmentContactNew hands on
			HomeBookDetailEntity book = new HomeBookDetailEntity();
			// "key" must be a decimal number string; null or any other text throws
			// NumberFormatException.
			book.setId(Long.parseLong(getIntent().getStringExtra("key")));
			// The converted "start" and "end" are divided by 1000 in integer arithmetic, so any
			// remainder is dropped.
			book.setStartTime(TimeUtils.convertDataStringToLong(getIntent().getStringExtra("start")) / 1000);
			book.setEndTime(TimeUtils.convertDataStringToLong(getIntent().getStringExtra("end")) / 1000);
			// Put on the activity's intent so that onCreate copies it into the fragment's
			// arguments.
			getIntent().putExtra("data", book);
			return new FragmentContactSelectBaby();
		}
		if ("homebookstudentdetail".equals(type)) {
			return new FragmentContactStudentDetail();
		}
		if ("classdetail".equals(type)) {
			return new ClassDetailFragment();
		}
		if ("studnet".equals(type)) {
			// the kid "key", named "title", and its family
			JsonObject kid = new JsonObject();
			kid.addProperty("id", getIntent().getStringExtra("key"));
			kid.addProperty("displayName", getIntent().getStringExtra("title"));
			// The JSON object is turned into an Actor by Gson, so only its id and displayName are
			// set.
			getIntent().putExtra("data", new Gson().fromJson(kid, Actor.class));
			return new ClassKidFamilyFragment();
		}
		if ("father".equals(type) || "mother".equals(type) || "jiazhang".equals(type)) {
			// the parent "key": the parent's timeline
			getIntent().putExtra("orgId", getIntent().getStringExtra("key"));
			return new RefreshTimeLineFragment();
		}
		if ("shoolslist".equals(type)) {
			return new FragmentShoolsList();
		}
		if ("homeShool".equals(type)) {
			// the user's own kindergarten
			return new MySchoolTimelineFragment();
		}
		if ("message".equals(type)) {
			// the user's messages, a page at a time
			getIntent().putExtra("url", "/me/messages?last={last}&size={size}");
			return new DRefreshTimeLineFragment();
		}
		if ("babyqrcode".equals(type)) {
			return new FragmentBabyQRCode();
		}
		if ("picturesetting".equals(type)) {
			return new FragmentPictureSetting();
		}
		if ("babylist".equals(type)) {
			return new FragmentBabyList();
		}
		// Reached for null or for any type not matched above.
		throw new IllegalArgumentException("No page for type " + type);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up closes this screen rather than opening a parent activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The organization of the timelines shown here is the "key" extra; it does not change.
	 */
	@Override
	public String addListener(OrganizationSelectionListener listener) {
		// The listener is never stored, because the organization never changes.
		return getIntent().getStringExtra("key");
	}

	/**
	 * Nothing to remove, since addListener keeps no listener.
	 */
	@Override
	public void removeListener(OrganizationSelectionListener listener) {
	}

	/**
	 * The news events in the logged-in user's class and school.
	 */
	public static class NewsEventsFragment extends NewsFragment {

		/**
		 * Each page asks the fragment's `service` for events after `last`, `size` at a time.
		 */
		@Override
		protected ResourcePager<Event> createPager() {
			return new ResourcePager<Event>() {

				@Override
				public PageIterator<Event> createIterator(String last, int size) {
					return service.pageEvents(last, size);
				}
			};
		}

		/**
		 * Left empty so the header gets no background.
		 */
		@Override
		protected void setupBackground(LinearLayout header) {
		}
	}
}
