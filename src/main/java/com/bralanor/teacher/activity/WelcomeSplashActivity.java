/*
 * An onboarding pager shown on first launch, with five guide pages, a dot indicator that follows
 * the selected page, and a way into login. Pages change by swipe or by a single-thread scheduler.
 * From 2 s after creation, the scheduler ticks every 10 s and posts to a UI handler, which moves
 * the pager to currentItem. The page listener writes currentItem on the UI thread, and ScrollTask
 * advances it on the scheduler thread. A successful login or register result opens HomeActivity
 * and closes this screen, and onDestroy stops the scheduler.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bralanor.mobile.util.ViewUtils;
import com.bralanor.teacher.R;
import com.bralanor.ui.adapters.WelcomePagerAdapter;
import com.bralanor.ui.views.DotPagerView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WelcomeSplashActivity extends SherlockFragmentActivity {

	private Animation fadeInAnimation;// 淡入动画
	private Animation fadeOutAnimation;// 淡出动画
	private int animationDuration = 1000;// 动画持续时间

	private CountDownTimer myCounter;
	private int screenHeight;
	private int screenWidth;
	DotPagerView dotPagerView;
	Button loginButton;
	private LayoutInflater layoutInflater;
	private boolean autoScrollPaused = false;
	private long scrollInitialDelay = 0;
	private long scrollFirstPeriod = 2 * 1000;
	private long scrollSecondPeriod = 4 * 1000;
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;// 内建一个计时器和，用于决定什么时候切换图片
	private Handler handler = null;// 用于UI线程
	private int pendingPageIndex = 0;
	private MyAdapter mAdapter;
	private WelcomePagerAdapter pagerAdapter;
	static final int LOGIN_REQUEST = 0;
	static final int LOGIN_REQUEST_RESULT_OK = RESULT_FIRST_USER;
	static final int REGISTER = 2;
	static final int REGISTER_RESULT_OK = RESULT_FIRST_USER + 1;
	ViewPager viewPager;
	private static final String START_MAIN_FEED_KEY = "startMainFeed";

	public static final int PAGE_0 = 0;
	public static final int PAGE_1 = 1;
	public static final int PAGE_2 = 2;
	public static final int PAGE_3 = 3;
	public static final int PAGE_4 = 4;
	public static final int PAGE_5 = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nux_welcome_splash_activity);

		dotPagerView = (DotPagerView) findViewById(R.id.nux_welcome_dots);
		loginButton = (Button) findViewById(R.id.nux_welcome_login_button);
		// Login is started for a result so that onActivityResult opens HomeActivity only when
		// login reports RESULT_OK.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WelcomeSplashActivity.this,
						LoginActivity.class), LOGIN_REQUEST);
			}
		});

		screenWidth = ViewUtils.getScreenWidthPixels(this);
		screenHeight = ViewUtils.getScreenHeightPixels(this);

		layoutInflater = getLayoutInflater();

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new AccelerateInterpolator());
		// The integer division happens first: 1000 / 2 = 500, and 500 × 0.8 = 400 ms, which is
		// shorter than the 500 ms fade-out.
		fadeInAnimation.setDuration((int) (animationDuration / 2 * 0.8f));

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(animationDuration / 2);

		currentItem = 0;
		mAdapter = new MyAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.nux_welcome_view_pager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Keeping currentItem in step with swipes makes the next auto-scroll tick continue
				// from the swiped page.
				currentItem = position;
				setdotPageView(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setdotPageView(currentItem);

		// The handler is assigned before the scheduler starts, because ScrollTask uses it on every
		// tick.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// This runs on the UI thread, where pager changes must happen. It moves the pager
				// to whatever page ScrollTask last chose.
				viewPager.setCurrentItem(currentItem);
				setdotPageView(currentItem);
			}

		};

		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 2 s, and later ticks come every 10 s on the executor's own
		// thread.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 2, 10,
				TimeUnit.SECONDS);
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// Cycles 0, 1, 2 only, so auto-scroll never reaches the login image on page 3 or
				// the pages after it. A swipe sets currentItem, so the next tick moves on from the
				// swiped page, and one to page 3 or 4 stops the auto-scroll there.
				if (currentItem < PAGE_3) {
					// For example, from page 2, (2 + 1) % 3 = 0, so auto-scroll wraps back to the
					// first image.
					currentItem = (currentItem + 1) % 3;
					handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				}

			}
		}

	}

	public static class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// There are five pages, at positions 0 to 4, so PAGE_5 is never requested.
			return 5;
		}

		@Override
		public Fragment getItem(int position) {
			return GuidleFragment.newInstance(position);
		}
	}

	public static class GuidleFragment extends SherlockFragment {
		int mNum;

		/**
		 * Create a new instance of GuidleFragment, providing "num" as an
		 * argument.
		 */
		static GuidleFragment newInstance(int num) {
			GuidleFragment f = new GuidleFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Fragment arguments are restored when the fragment is recreated, so the page number
			// survives. Without arguments the page falls back to 0.
			mNum = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		/**
		 * Shows the guide image matching this instance's page number.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.guidle_pager_fragment,
					container, false);
			ImageView welcomeIv = (ImageView) v.findViewById(R.id.welcome_iv);
			switch (mNum) {
			case PAGE_0:
				welcomeIv.setImageResource(R.drawable.start_action1);
				break;
			case PAGE_1:
				welcomeIv.setImageResource(R.drawable.start_action2);
				break;
			case PAGE_2:
				welcomeIv.setImageResource(R.drawable.start_action3);
				break;
			case PAGE_3:
				// Page 3 shows the login image. Tapping it starts LoginActivity and finishes this
				// activity.
				welcomeIv.setImageResource(R.drawable.start_action5);
				welcomeIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivityForResult(
								new Intent(getActivity(), LoginActivity.class),
								LOGIN_REQUEST);
						getActivity().finish();
					}
				});
				break;
			case PAGE_4:
				// Page 4 sets no image, so it shows whatever the layout's ImageView already holds.
				break;
			case PAGE_5:
				break;
			default:
				break;

			}

			return v;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		// Any result other than RESULT_OK, such as a cancelled login, leaves the user on the guide
		// pages.
		if (requestCode == LOGIN_REQUEST) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(WelcomeSplashActivity.this,
						HomeActivity.class));
				WelcomeSplashActivity.this.finish();
			}
		} else if (requestCode == REGISTER) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(WelcomeSplashActivity.this,
						HomeActivity.class));
				WelcomeSplashActivity.this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// shutdown also drops the periodic ScrollTask, so no further ticks are scheduled once the
		// activity is destroyed.
		scheduledExecutorService.shutdown();
		super.onDestroy();
	}

	private void setdotPageView(int position) {
		// The pager position is passed straight through as the dot index, so dot n marks page n.
		dotPagerView.setSelectedDot(position);
	}
}
