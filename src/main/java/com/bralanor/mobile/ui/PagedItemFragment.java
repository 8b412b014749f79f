/*
 * Drives a ResourcePager from an AutoListView. The first load, pull-to-refresh and forceRefresh()
 * call load(true), which resets the pager, and reaching the list's end calls load(false) for the
 * next pages. Each load runs in a LoadTask that cancels and replaces the one before it. Its result
 * is a copy of every item loaded so far; it replaces the adapter's items and then updates the
 * refresh and load footers and the empty text. The pager is made once in onCreate() and outlives
 * the view.
 */
package com.bralanor.mobile.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralanor.mobile.core.ResourcePager;
import com.bralanor.teacher.R;
import com.bralanor.utils.ToastShow;
import com.costum.android.widget.AutoListView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A list loaded a page at a time through the pager of createPager() and shown through the adapter
 * of createAdapter(): it loads its first page when shown, the next one when scrolled to its end,
 * and again from the start when pulled down. setupBackground() sets up a header above the rows.
 */
public abstract class PagedItemFragment<E> extends RoboSherlockFragment {

	private ResourcePager<E> pager;

	private SingleTypeAdapter<E> adapter;
	private AutoListView listView;
	private TextView emptyView;
	private int emptyText = R.string.no_news;
	/**
	 * The latest load; load() cancels it before starting another.
	 */
	private LoadTask loadTask;

	protected abstract ResourcePager<E> createPager();

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	protected abstract void setupBackground(LinearLayout header);

	/**
	 * @return the time the row at position stands for, or null
	 */
	public abstract Date clockDateTime(ListView list, int position);

	/**
	 * @return the text shown while the list is empty and loading
	 */
	protected int getLoadingMessage() {
		return R.string.loading_news;
	}

	/**
	 * @return the text shown when a page fails to load
	 */
	protected int getErrorMessage(Exception exception) {
		return R.string.error_news_load;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = createPager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_timeline, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (AutoListView) view.findViewById(R.id.timeline_list);
		emptyView = (TextView) view.findViewById(R.id.timeline_empty);
		LinearLayout header = new LinearLayout(getActivity());
		setupBackground(header);
		// The header goes in before the adapter is set. Positions passed to the click handlers
		// count header rows.
		listView.addHeaderView(header, null, false);
		// The adapter starts empty and afterwards gets only copies of the pager's list, handed
		// over by LoadTask.
		adapter = createAdapter(new ArrayList<E>());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				load(true);
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// While a load runs, a request for more only closes the footer, so scrolling does
				// not cancel the running load.
				if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
					load(false);
				else
					listView.onLoadComplete();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				onListItemClick(listView, row, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
				return onListItemLongClick(listView, row, position, id);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load resets the pager. After the view is recreated, reset() sets count to the
		// pages already loaded, so the list comes back as deep as before.
		load(true);
	}

	@Override
	public void onDestroyView() {
		// With cancel(false) the background work finishes, but AsyncTask then skips
		// onPostExecute(). Clearing listView also makes isUsable() false for any result.
		if (loadTask != null)
			loadTask.cancel(false);
		listView = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView list, View view, int position, long id) {
	}

	public boolean onListItemLongClick(ListView list, View view, int position, long id) {
		return false;
	}

	/**
	 * @param resId the text shown when the list has loaded and is empty
	 */
	protected void setEmptyText(int resId) {
		emptyText = resId;
	}

	/**
	 * @return true while the fragment is attached and has its list
	 */
	protected boolean isUsable() {
		return getActivity() != null && listView != null;
	}

	/**
	 * Loads the list again from its first page, keeping the rows shown until it has.
	 */
	public void forceRefresh() {
		if (isUsable())
			load(true);
	}

	/**
	 * Empties the list and loads it again from its first page.
	 */
	public void refreshWithProgress() {
		if (isUsable()) {
			// The cast picks the Object[] overload of setItems. With the adapter empty, load()
			// shows the loading text.
			adapter.setItems((Object[]) null);
			load(true);
		}
	}

	/**
	 * @return the extra of the host activity's intent
	 */
	protected Serializable getSerializableExtra(String name) {
		return getActivity().getIntent().getSerializableExtra(name);
	}

	private void load(boolean refresh) {
		if (loadTask != null)
			loadTask.cancel(false);
		// Rows already shown stay visible, and the loading text is not shown.
		if (adapter.isEmpty()) {
			emptyView.setText(getLoadingMessage());
			emptyView.setVisibility(View.VISIBLE);
		}
		loadTask = new LoadTask(refresh);
		loadTask.execute();
	}

	/**
	 * Runs the pager off the main thread (AsyncTask runs one task at a time) and hands a copy of
	 * its items to the adapter.
	 */
	private class LoadTask extends AsyncTask<Void, Void, List<E>> {

		private final boolean refresh;
		private boolean more;
		private Exception error;

		LoadTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected List<E> doInBackground(Void... params) {
			try {
				// reset() before next() makes next() reload, from the first page, as many pages as
				// had been loaded.
				if (refresh)
					pager.reset();
				pager.next();
			} catch (Exception e) {
				error = e;
			}
			// After a NoSuchPageException hasMore() is false, which turns off loading more below.
			more = pager.hasMore();
			// A copy, because later loads clear and refill the pager's list on a background thread
			// while the adapter reads on the main thread.
			return new ArrayList<E>(pager.getResources());
		}

		@Override
		protected void onPostExecute(List<E> items) {
			// By the time a load ends, the fragment may be detached or its view destroyed.
			if (!isUsable())
				return;
			if (error != null)
				ToastShow.show(getActivity(), getString(getErrorMessage(error)));
			adapter.setItems(items);
			listView.onRefreshComplete();
			listView.setLoadEnable(more);
			listView.onLoadComplete();
			emptyView.setText(emptyText);
			emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
