/*
 * Lists kids loaded through BaBayListLoader and opens a kid's page when a row is tapped.
 * LoaderManager id 0 is the first load and pull-to-refresh, and id 1 is load-more. Every
 * successful result replaces the whole list. After a load-more finishes, mHasMoreData turns false,
 * and later load-more requests only stop the footer. With no network at start, a retry layout is
 * shown whose button starts the id 0 load. The list view fields are nulled in onDestroyView, so
 * they are only valid between onActivityCreated and that point.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.costum.android.widget.AutoListView;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.adapter.BabayListAdapter;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.dto.v2.CirlceDTO;
import com.itojoy.dto.v3.BabayListResponseEntity;
import com.itojoy.loader.BaBayListLoader;
import com.itojoy.views.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentBabyList extends RoboSherlockFragment implements
		LoaderManager.LoaderCallbacks<BabayListResponseEntity> {
	/**
	 * This is set in onCreateView. The show* methods read resources through it, so they need the
	 * view to have been created.
	 */
	private Activity mActivity;
	protected RelativeLayout retryLayout;
	protected RelativeLayout emptyDataView;
	protected TextView retryConnectButtonId;
	protected AutoListView listView;
	protected TextView loadingText;
	protected LoadingImageView loadingImageView;
	private BabayListAdapter mAdapter;
	protected boolean listShown;
	private List<CirlceDTO> elements;
	/**
	 * Holds this fragment so that the anonymous listeners can pass it to LoaderManager as the
	 * callbacks.
	 */
	private FragmentBabyList mContext;

	/**
	 * This stays true until a load-more (id 1) completes; forceRefresh sets it back to true.
	 */
	private boolean mHasMoreData = true;
	/**
	 * Reset to "" by forceRefresh and by the creation of an id 0 loader.
	 */
	private String lastID = "";
	private String pageSize = "20";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.loadingText = ((TextView) getView().findViewById(
				R.id.webview_loading_text));
		this.loadingImageView = ((LoadingImageView) getView().findViewById(
				R.id.loading_imageView));
		this.retryLayout = ((RelativeLayout) getView().findViewById(
				R.id.viewpager_retry_layout));
		this.emptyDataView = ((RelativeLayout) getView().findViewById(
				R.id.empty_data_view));
		this.retryConnectButtonId = ((TextView) getView().findViewById(
				R.id.retry_connect_button_id));
		this.listView = ((AutoListView) getView().findViewById(R.id.list_lv));
		this.mContext = this;
		elements = new ArrayList<CirlceDTO>();
		configureList(getActivity(), listView);
		this.listView.setOnItemClickListener(this.itemClickListener);
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				// restartLoader drops an existing loader with the same id, so the list is loaded anew.
				getLoaderManager().restartLoader(0, null, mContext);
			}
		});
		listView.setOnLoadListener(new AutoListView.OnLoadListener() {
			public void onLoad() {
				// When no more data is left, only the footer's loading state is ended.
				if (mHasMoreData) {
					getLoaderManager().restartLoader(1, null, mContext);
				} else {
					listView.onLoadComplete();
				}
			}
		});
		// This replaces the listener set above, since a ListView holds only one item-click
		// listener; both route to onListItemClick.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});
		if (!NetworkHelper.isNetworkAvailable(this.getActivity(), false)) {
			showNoNetwork();
			// The retry button first switches to the loading view, then starts loader 0.
			this.retryConnectButtonId
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							showLoadingData();
							reLoad();
						}
					});
		} else {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	/**
	 * initLoader reuses an existing id 0 loader and its last result if there is one, unlike
	 * restartLoader.
	 */
	public void reLoad() {
		getLoaderManager().initLoader(0, null, this);
	}

	private void showLoadingData() {
		this.listView.setVisibility(View.GONE);
		this.retryLayout.setVisibility(View.GONE);
		this.emptyDataView.setVisibility(View.VISIBLE);
		this.loadingText.setText(mActivity.getResources().getString(
				R.string.sns_loading));
	}

	private void showNoData() {
		this.listView.setVisibility(View.GONE);
		this.retryLayout.setVisibility(View.GONE);
		this.emptyDataView.setVisibility(View.VISIBLE);
		this.loadingImageView.startAnimation();
		this.loadingImageView
				.setBackgroundResource(R.drawable.myapp_non_download_img);
		this.loadingText.setText(mActivity.getResources().getString(
				R.string.no_news));
	}

	private void showNoNetwork() {
		this.listView.setVisibility(View.GONE);
		this.retryLayout.setVisibility(View.VISIBLE);
		this.emptyDataView.setVisibility(View.GONE);
		this.loadingImageView.startAnimation();
		this.loadingText.setText(mActivity.getResources().getString(
				R.string.no_news));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mActivity = this.getActivity();
		return inflater.inflate(R.layout.fragment_baby_list, null);
	}

	public void onDestroyView() {
		// The views are dropped here, so any callback that arrives after this point must not touch
		// them.
		this.listShown = false;
		this.retryLayout = null;
		this.emptyDataView = null;
		this.listView = null;
		this.loadingText = null;
		this.loadingImageView = null;
		super.onDestroyView();
	}

	public void forceRefresh() {
		// The paging state is reset before restarting loader 0, so the next load-more is allowed
		// again.
		mHasMoreData = true;
		lastID = "";
		getLoaderManager().restartLoader(0, null, this);
	}

	protected void configureList(final Activity activity, ListView listView) {
		mAdapter = new BabayListAdapter(getActivity().getApplicationContext(),
				activity, elements);
		listView.setAdapter(mAdapter);
	}

	protected boolean isUsable() {
		return getActivity() != null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isUsable())
			return false;
		switch (item.getItemId()) {
		case R.id.m_refresh:
			forceRefresh();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onListItemClick((ListView) parent, view, position, id);
		}
	};

	/**
	 * A tap on a kid opens the kid's page with request code 997. Taps off the kids' rows do
	 * nothing.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		CirlceDTO data = (CirlceDTO) l
				.getItemAtPosition(position);
		if (data == null)
			return;
		// The kid's id is passed as a string under "key", with the display name under "title".
		Intent intent = new Intent(v.getContext(), NewContainerActivity.class);
		intent.putExtra("key", String.valueOf(data.getId()));
		intent.putExtra("type", "studnet");
		intent.putExtra("title", data.getDisplayName());
		// Request code 997 identifies this screen's result, and the slide animation is applied
		// right after the start.
		startActivityForResult(intent, 997);
		getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
				R.anim.nux_slide_out_right);
	}

	@Override
	public Loader<BabayListResponseEntity> onCreateLoader(int id, Bundle args) {
		// Only id 0 resets lastID. Both ids build the same loader from just the activity.
		if (id == 0) {
			lastID = "";
		}
		return new BaBayListLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<BabayListResponseEntity> loader,
			BabayListResponseEntity data) {

		// data is tested for null before get_metadata is called. A null response, null data or an
		// unsuccessful result shows the empty view and hides the list.
		if (data == null || data.getData() == null
				|| !data.get_metadata().isSucessful()) {
			this.emptyDataView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			// Both indicators are ended on failure, so neither a refresh nor a load-more stays
			// spinning.
			this.listView.onRefreshComplete();
			this.listView.onLoadComplete();
			return;
		}
		this.emptyDataView.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
		// Replacing rather than appending means each result stands for the full list.
		elements.clear();
		elements.addAll(data.getData());
		mAdapter.notifyDataSetChanged();
		// A load-more brings the whole list again, so there is no more after it.
		if (loader.getId() == 1) {
			mHasMoreData = false;
		}
		// Both indicators are ended whichever loader finished, since the list view cannot tell
		// which one started.
		this.listView.onRefreshComplete();
		this.listView.onLoadComplete();

	}

	/**
	 * Nothing is released here, because elements belongs to the fragment and not to the loader.
	 */
	@Override
	public void onLoaderReset(Loader<BabayListResponseEntity> loader) {
	}
}
