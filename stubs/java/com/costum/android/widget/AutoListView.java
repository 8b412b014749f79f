/*
 * Stands in for com.costum.android.widget.AutoListView, a source-only widget that no registry
 * serves: a ListView with pull-to-refresh and load-more. Only the members the app calls.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.teacher.R;

/**
 * A list that refreshes when pulled down from its top and let go, and loads more when scrolled to
 * its end. The refresh header is added with the refresh listener, so a list without one keeps its
 * item positions; the footer is always there, and reads "more", "loading" or "no more" (after a
 * load that added no rows).
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the list is pulled down from its top far enough and let go. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Told when the list is scrolled to its end while loading more is enabled. */
	public interface OnLoadListener {
		void onLoad();
	}

	/** How far, in dp, the header must be pulled down for letting go to refresh. */
	private static final int REFRESH_PULL_DP = 60;

	private final FrameLayout header;
	private final TextView headerText;
	private final TextView footerText;
	private final int refreshPull;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private boolean loadEnable = true;
	private boolean loading;
	private boolean refreshing;
	private int countBeforeLoad;
	private float pullStartY = Float.NaN;
	private int pull;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshPull = Math.round(REFRESH_PULL_DP * getResources().getDisplayMetrics().density);
		headerText = stateText(context);
		headerText.setVisibility(GONE);
		header = new FrameLayout(context);
		header.addView(headerText);
		footerText = stateText(context);
		footerText.setText(R.string.auto_list_more);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(footerText);
		addFooterView(footer, null, false);
		setFooterDividersEnabled(false);
		super.setOnScrollListener(this);
	}

	private static TextView stateText(Context context) {
		TextView text = new TextView(context);
		int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(0, padding, 0, padding);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		if (refreshListener == null)
			addHeaderView(header, null, false);
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Turns loading more on or off; the footer is hidden while it is off.
	 */
	public void setLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
	}

	/**
	 * Hides the refresh header.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		showPull(0);
	}

	/**
	 * Ends a load: the footer reads "no more" when the load added no rows, "more" otherwise.
	 */
	public void onLoadComplete() {
		boolean none = loading && rowCount() <= countBeforeLoad;
		footerText.setText(none ? R.string.auto_list_no_more : R.string.auto_list_more);
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && loadEnable && loadListener != null && !loading
				&& getLastVisiblePosition() == getCount() - 1) {
			loading = true;
			countBeforeLoad = rowCount();
			footerText.setText(R.string.auto_list_loading);
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null && !refreshing) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pullStartY = atTop() ? event.getY() : Float.NaN;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Float.isNaN(pullStartY) && atTop())
					pullStartY = event.getY();
				if (!Float.isNaN(pullStartY))
					showPull((int) (event.getY() - pullStartY) / 2);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean release = event.getActionMasked() == MotionEvent.ACTION_UP
						&& pull >= refreshPull;
				pullStartY = Float.NaN;
				showPull(0);
				if (release) {
					refreshing = true;
					headerText.setText(R.string.auto_list_refreshing);
					headerText.setVisibility(VISIBLE);
					refreshListener.onRefresh();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/** Shows the header pulled down by distance pixels, or hides it at 0 or less. */
	private void showPull(int distance) {
		pull = Math.max(0, distance);
		header.setPadding(0, pull, 0, 0);
		headerText.setVisibility(pull > 0 ? VISIBLE : GONE);
		headerText.setText(pull >= refreshPull ? R.string.auto_list_release
				: R.string.auto_list_pull);
	}

	private int rowCount() {
		ListAdapter adapter = getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}
}
