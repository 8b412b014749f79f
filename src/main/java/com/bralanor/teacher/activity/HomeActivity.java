package com.bralanor.teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mobile.ui.OrganizationSelectionListener;
import com.bralanor.mobile.ui.OrganizationSelectionProvider;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.teacher.AccessTokenManager;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.ClassTimelineFragment;
import com.bralanor.teacher.activity.fragment.HomeConversaionFragment;
import com.bralanor.teacher.activity.fragment.HomeItojoyFragment;
import com.bralanor.teacher.activity.fragment.MyTimelineFragment;
import com.bralanor.teacher.activity.fragment.SchoolTimelineFragment;
import com.bralanor.teacher.adapter.ClassesAdapter;
import com.bralanor.teacher.adapter.FamilyAdapter;
import com.bralanor.ui.adapters.ActionBarSubMenuDTO;
import com.bralanor.ui.adapters.HomeDropdownListAdapter;
import com.bralanor.ui.adapters.HomePagerAdapter;
import com.bralanor.ui.adapters.ItoJoyMenuProvider;
import com.bralanor.ui.adapters.MenuViewAdapter;
import com.bralanor.ui.adapters.MenuViewFamilyAdatper;
import com.bralanor.teacher.activity.fragment.FragmentSettingSummary;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.CirlceDTOData;
import com.itojoy.dto.v2.FamilyResponse;
import com.itojoy.dto.v2.LoginResponseData;
import com.itojoy.dto.v2.OrgObject;
import com.itojoy.dto.v2.User;

import itojoy.adkcore.SystemConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import roboguice.util.RoboAsyncTask;

/**
 * The main screen after login. Its parts, picked from the action bar's ItoJoyMenuProvider: the
 * board (HomeConversaionFragment), the class, my space and school timelines (HomePagerAdapter)
 * and discover (HomeItojoyFragment). The home button opens the side menu (MenuViewAdapter, or
 * MenuViewFamilyAdatper in the family build). The action bar's dropdown picks my class, my space
 * or my school, and shows its timeline. The overflow menu opens the user's other screens.
 */
public class HomeActivity extends RoboSherlockFragmentActivity implements
		ItoJoyMenuProvider.OnActionBarSubMenuSelectedListener, OrganizationSelectionProvider {

	private static final int PART_BOARD = 0;
	private static final int PART_TIMELINES = 1;
	private static final int PART_DISCOVER = 2;

	private static final String HELP_URL = "http://info.example/help.html";

	/** The extra that the user's paged lists read their user from. */
	private static final String EXTRA_USER = "com.bralanor.mobile.extra.USER";

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	private GridView menu;
	private ViewPager pager;
	private HomePagerAdapter pagerAdapter;
	private ListView switchList;

	/** The user's settings changed: the changed user, when the broadcast holds it, is shown. */
	private final BroadcastReceiver settingChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginResponseData user = (LoginResponseData) intent.getSerializableExtra("userInfo");
			if (user != null) {
				EyeApplication.getInstance().initialData = user;
			}
			showTitle();
		}
	};

	/** The user logs out: the board's saved modules go with the session. */
	private final BroadcastReceiver settingExit = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EyeApplication.getInstance().getConversationWriter().deleteAllTab();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SystemConfigManager.init(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		showTitle();

		menu = (GridView) findViewById(R.id.home_menu);
		int width = getResources().getDisplayMetrics().widthPixels;
		menu.setAdapter(PropertiesConfig.isFamily() ? new MenuViewFamilyAdatper(this, width)
				: new MenuViewAdapter(this, width, false));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView label = (TextView) view.findViewById(R.id.menu_scrollview_text);
				menu.setVisibility(View.GONE);
				onMenuItem(label.getText().toString().trim());
			}
		});
		pager = (ViewPager) findViewById(R.id.home_pager);
		pagerAdapter = new HomePagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		switchList = (ListView) findViewById(R.id.home_switch_list);

		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
		broadcasts.registerReceiver(settingChange, new IntentFilter("com.bralanor.teacher.setting.change"));
		broadcasts.registerReceiver(settingExit, new IntentFilter("com.bralanor.home.setting.exit"));

		setupOrganizationDropdown();
		if (savedInstanceState == null) {
			showPart(PART_BOARD);
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(settingChange);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(settingExit);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu options) {
		ItoJoyMenuProvider parts = new ItoJoyMenuProvider(this);
		parts.setOnActioBarSubMenuSelectedListener(this);
		parts.setActionBarSubMenuIntent(Arrays.asList(
				new ActionBarSubMenuDTO(PART_BOARD, getString(R.string.home_board)),
				new ActionBarSubMenuDTO(PART_TIMELINES, getString(R.string.home_timelines)),
				new ActionBarSubMenuDTO(PART_DISCOVER, getString(R.string.home_discover))));
		options.add(Menu.NONE, R.id.home_parts, Menu.NONE, R.string.home_parts).setActionProvider(parts)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// the post action: the post type chooser, hosted in NewContainerActivity
		getSupportMenuInflater().inflate(R.menu.main_menu, options);
		EyeApplication app = EyeApplication.getInstance();
		String classId = app.getClassesId();
		User me = new User();
		me.setLogin(app.initialData == null ? null : app.initialData.getName());
		open(options, R.id.menu_profile, SignUpPersonalActivity.class);
		open(options, R.id.menu_notices, NoticesActivity.class).putExtra("objecttype", "notice");
		open(options, R.id.menu_topics, TopicsListActivity.class).putExtra("classId", classId);
		open(options, R.id.menu_courses, CoursesFeedbackActivity.class).putExtra("uid", classId);
		open(options, R.id.menu_album, ImageGridActivity.class);
		open(options, R.id.menu_friends, AddFriendActivity.class);
		page(options, R.id.menu_my_following, "myfollowing");
		page(options, R.id.menu_following, "following").putExtra(EXTRA_USER, me);
		page(options, R.id.menu_followers, "followers").putExtra(EXTRA_USER, me);
		page(options, R.id.menu_received_news, "receivednews").putExtra(EXTRA_USER, me);
		page(options, R.id.menu_category, "teacher").putExtra("key", "study");
		page(options, R.id.menu_user_timeline, "usertimeline").putExtra("key", String.valueOf(app.mAccessTokenManager.getmUid()));
		page(options, R.id.menu_news, "news");
		open(options, R.id.menu_child, SignUpChildenManagerActivity.class);
		open(options, R.id.menu_family, FamilyListActivity.class);
		page(options, R.id.menu_babies, "babylist");
		options.setGroupVisible(R.id.menu_family_group, PropertiesConfig.isFamily());
		return true;
	}

	/** Makes the menu item open the screen, titled as the item. */
	private Intent open(Menu options, int item, Class<?> screen) {
		MenuItem entry = options.findItem(item);
		Intent intent = new Intent(this, screen).putExtra("title", entry.getTitle().toString());
		entry.setIntent(intent);
		return intent;
	}

	/** Makes the menu item open the NewContainerActivity page of the type. */
	private Intent page(Menu options, int item, String type) {
		return open(options, item, NewContainerActivity.class).putExtra("type", type);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		if (item.getItemId() == R.id.home_action) {
			startActivity(new Intent(this, NewContainerActivity.class).putExtra("type", "selecttopictype")
					.putExtra("title", getString(R.string.post_action)));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onShareTargetSelected(ActionBarSubMenuDTO subMenu) {
		showPart(subMenu.getId());
		return true;
	}

	/** The user's name, and the class (the kid in the family build) that the board shows. */
	private void showTitle() {
		EyeApplication app = EyeApplication.getInstance();
		getSupportActionBar().setTitle(app.initialData != null ? app.initialData.getFullName()
				: app.mAccessTokenManager.getmFullName());
		getSupportActionBar().setSubtitle(PropertiesConfig.isFamily() ? app.getKidName()
				: app.mAccessTokenManager.getClassName());
	}

	/** Shows one part; the board and discover load afresh, for the class or kid chosen now. */
	private void showPart(int part) {
		menu.setVisibility(View.GONE);
		if (part == PART_TIMELINES) {
			switchList.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else if (part == PART_BOARD) {
			showTitle();
			showContent(new HomeConversaionFragment());
		} else if (part == PART_DISCOVER) {
			showContent(new HomeItojoyFragment());
		}
	}

	/** Puts a page in the content place, and shows it instead of the timelines or a switch list. */
	private void showContent(Fragment page) {
		pager.setVisibility(View.GONE);
		switchList.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction().replace(R.id.vp_pages, page).commit();
	}

	/** Does what the side menu's label says. */
	private void onMenuItem(String label) {
		if ("主页".equals(label)) {
			showPart(PART_BOARD);
		} else if ("班级".equals(label)) {
			showClasses();
		} else if ("家庭".equals(label)) {
			showKids();
		} else if ("商城".equals(label)) {
			SystemConfigManager settings = SystemConfigManager.getInstance();
			openWeb(PropertiesConfig.getMallUrl(this), settings.AppSettings("Mall.title"),
					settings.AppSettings("Mall.permission"));
		} else if ("设置".equals(label)) {
			showSettings();
		} else if ("帮助".equals(label)) {
			openWeb(HELP_URL, label, null);
		}
	}

	private void openWeb(String url, String title, String permission) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("weburl", url);
		intent.putExtra("title", title);
		intent.putExtra("permission", permission);
		startActivity(intent);
	}

	/** The teacher's classes; the one chosen is the board's. */
	private void showClasses() {
		new RoboAsyncTask<CirlceDTOData>(this) {
			@Override
			public CirlceDTOData call() throws Exception {
				return webServiceClient.getMyClasses();
			}

			@Override
			protected void onSuccess(CirlceDTOData classes) {
				if (classes.getData() != null) {
					showSwitchList(new ClassesAdapter(HomeActivity.this, HomeActivity.this, classes.getData()));
				}
			}
		}.execute();
	}

	/** The user's kids; the one chosen is the family build's board's. */
	private void showKids() {
		new RoboAsyncTask<FamilyResponse>(this) {
			@Override
			public FamilyResponse call() throws Exception {
				return webServiceClient.getMyKids();
			}

			@Override
			protected void onSuccess(FamilyResponse kids) {
				if (kids.getData() != null && kids.getData().getMembers() != null) {
					showSwitchList(new FamilyAdapter(HomeActivity.this, HomeActivity.this, kids.getData().getMembers()));
				}
			}
		}.execute();
	}

	private void showSwitchList(BaseAdapter adapter) {
		// a class or a kid chosen here: the timeline tabs are made anew, and the menu's screens
		// follow it
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				pagerAdapter.clearAdapter().notifyDataSetChanged();
				supportInvalidateOptionsMenu();
			}
		});
		switchList.setAdapter(adapter);
		switchList.setVisibility(View.VISIBLE);
	}

	// The action bar's dropdown picks my class, my space or my school; the pick's timeline shows
	// in the content place, and the listeners are told the organization picked. It opens on the
	// class, whose board shows first.

	private final Set<OrganizationSelectionListener> orgListeners = new LinkedHashSet<OrganizationSelectionListener>();

	private HomeDropdownListAdapter orgAdapter;

	private String org;

	private int orgAction = -1;

	private void setupOrganizationDropdown() {
		ActionBar actionBar = getSupportActionBar();
		orgAdapter = new HomeDropdownListAdapter(actionBar.getThemedContext(),
				Arrays.asList(new OrgObject(), new OrgObject(), new OrgObject()),
				AvatarLoader.getInstance(this));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(orgAdapter, new ActionBar.OnNavigationListener() {
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				selectOrganization(position);
				return true;
			}
		});
		orgAction = HomeDropdownListAdapter.ACTION_CLASS;
		org = EyeApplication.getInstance().mAccessTokenManager.getClassId(this);
	}

	private void selectOrganization(int position) {
		int action = orgAdapter.getAction(position);
		if (action == orgAction)
			return;
		orgAction = action;
		orgAdapter.setSelected(position);
		AccessTokenManager tokens = EyeApplication.getInstance().mAccessTokenManager;
		Fragment timeline;
		if (action == HomeDropdownListAdapter.ACTION_MYSPACE) {
			org = String.valueOf(tokens.getmUid());
			timeline = new MyTimelineFragment();
		} else if (action == HomeDropdownListAdapter.ACTION_SCHOOLE) {
			org = tokens.getSchoolId();
			timeline = new SchoolTimelineFragment();
		} else {
			org = tokens.getClassId(this);
			timeline = new ClassTimelineFragment();
		}
		for (OrganizationSelectionListener listener : new ArrayList<OrganizationSelectionListener>(
				orgListeners))
			listener.onOrganizationSelected(org);
		menu.setVisibility(View.GONE);
		showContent(timeline);
	}

	@Override
	public String addListener(OrganizationSelectionListener listener) {
		orgListeners.add(listener);
		return org;
	}

	@Override
	public void removeListener(OrganizationSelectionListener listener) {
		orgListeners.remove(listener);
	}

	/** The side menu's 设置: the settings page, in the content place. */
	public void showSettings() {
		showContent(new FragmentSettingSummary());
	}
}
