/*
 * Shows the students of the current class as a selectable list and passes the chosen ones on to a
 * detail screen for a home book. When the activity is created it binds a ClassMemberAdapter to the
 * shared elements list. It then either shows a retry view when offline or starts loader 0, whose
 * ClassMemberListLoader fetches members for the school and class ids held by EyeApplication.
 * onLoadFinished refills elements and switches between the list, empty and retry views. The
 * options menu item gathers the adapter's selected students, and next() launches
 * NewContainerActivity with their ids plus the book's name, id and time range.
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.adapter.ClassMemberAdapter;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.dto.v2.MyClassDTO;
import com.itojoy.dto.v2.MyClassResponse;
import com.itojoy.dto.v3.HomeBookDetailEntity;
import com.itojoy.loader.ClassMemberListLoader;
import com.itojoy.views.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentContactSelectBaby extends RoboSherlockFragment implements
        LoaderManager.LoaderCallbacks<MyClassResponse>{
	private boolean mHasMoreData = true;
	protected LoadingImageView loadingImageView;
	protected TextView loadingText;
	protected RelativeLayout retryLayout;
	protected ListView listView;
	
	/**
	 * Paging cursor: the empty string marks a fresh load and is restored by onCreateLoader and
	 * forceRefresh; onLoadFinished sets it to null after a successful result.
	 */
	private String lastID = "";
	private String pageSize = "20";
	protected boolean listShown;
	protected TextView retryConnectButtonId;
	private ClassMemberAdapter mAdapter;
	/**
	 * Shared with the adapter in configureList; it is changed in place, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<MyClassDTO> elements;
	protected RelativeLayout emptyDataView;
	private Activity mActivity;
	private FragmentContactSelectBaby mContext;
	private HomeBookDetailEntity bookEntity;
	private String mHomeBookId = "";
	private String mTitle = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null)
		{
			// The arguments must carry a HomeBookDetailEntity under "data", or bookEntity stays
			// null and the next two lines throw. The menu, and so the path to next(), is enabled
			// only when arguments exist.
			bookEntity = (HomeBookDetailEntity) getArguments().getSerializable("data");
			mHomeBookId = String.valueOf(bookEntity.getId());
			mTitle = bookEntity.getName();
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_new_select_bayby,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingText = (TextView) getView().findViewById(
				R.id.webview_loading_text);
		loadingImageView = (LoadingImageView) getView().findViewById(
				R.id.loading_imageView);
		retryLayout = (RelativeLayout) getView().findViewById(
				R.id.viewpager_retry_layout);
		emptyDataView = (RelativeLayout) getView().findViewById(
				R.id.empty_data_view);
		retryConnectButtonId = (TextView) getView().findViewById(
				R.id.retry_connect_button_id);
		
		listView = (ListView) getView().findViewById(
				R.id.listview_contact_bayby_item);
		mActivity = getActivity();
		mContext = this;

		// elements must exist before configureList hands it to the adapter.
		elements = new ArrayList<MyClassDTO>();
		configureList(getActivity(), listView);
		listView.setOnItemClickListener(itemClickListener);
		
		// This replaces the listener set just above; both forward to onListItemClick, which is
		// empty here.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				FragmentContactSelectBaby.this.onListItemClick(
						(ListView) adapterView, view, position, id);
			}
		});
		// When offline, the retry view is shown and the retry button starts the load; when online,
		// loader 0 starts at once, which calls onCreateLoader and later onLoadFinished.
		if (!NetworkHelper.isNetworkAvailable(getActivity(), false)) {
			showNoNetwork();
			retryConnectButtonId.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoadingData();
					reLoad();

				}
			});
		} else {
			getLoaderManager().initLoader(0, null,
					FragmentContactSelectBaby.this);
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			FragmentContactSelectBaby.this.onListItemClick((ListView)adapterView, view, pos, id);
		}
    };
    
    /**
     * Empty hook reached by every row tap; the selected rows are read later through
     * mAdapter.getSelectItem().
     */
    public void onListItemClick(ListView listView, View view, int position, long id) {
	}
    
    /**
     * initLoader reuses loader 0 if it already exists and redelivers its last result, so this does
     * not force a new fetch, while forceRefresh does.
     */
    public void reLoad() {
		getLoaderManager().initLoader(0, null, FragmentContactSelectBaby.this);
	}

	/**
	 * Unlike the two other state views, this one leaves the loading image alone and only sets the
	 * loading text.
	 */
	private void showLoadingData() {
		listView.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		emptyDataView.setVisibility(View.VISIBLE);

		loadingText.setText(mActivity.getResources().getString(
				R.string.sns_loading));
	}

	private void showNoData() {
		listView.setVisibility(View.GONE);
		retryLayout.setVisibility(View.GONE);
		emptyDataView.setVisibility(View.VISIBLE);
		loadingImageView.startAnimation();
		loadingImageView.setBackgroundResource(R.drawable.myapp_non_download_img);
		loadingText.setText(mActivity.getResources().getString(R.string.no_news));
	}

	private void showNoNetwork() {
		listView.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		emptyDataView.setVisibility(View.GONE);
		loadingImageView.startAnimation();
		loadingText.setText(mActivity.getResources().getString(R.string.no_news));
	}

	@Override
	public void onDestroyView() {
		// The views are dropped so the fragment holds no old hierarchy; onActivityCreated finds
		// them again when the view is recreated.
		listShown = false;
		retryLayout = null;
		emptyDataView = null;
		listView = null;
		loadingText = null;
		loadingImageView = null;
		super.onDestroyView();
	}

	/**
	 * This resets the cursor to empty so the next result replaces elements; restartLoader discards
	 * any existing loader 0, so a new fetch runs.
	 */
	public void forceRefresh() {
		mHasMoreData = true;
		lastID = "";
		getLoaderManager().restartLoader(0, null, this);
	}

	protected void configureList(Activity activity, ListView listView) {
		mAdapter = new ClassMemberAdapter(
				activity.getApplicationContext(), elements);
		listView.setAdapter(mAdapter);
	}

	protected boolean isUsable() {
		return getActivity() != null;
	}

	@Override
	public Loader<MyClassResponse> onCreateLoader(int id, Bundle bundle) {
		// Only id 0 is used here, so every new loader starts with an empty cursor.
		if (id == 0) {
			lastID = "";
		}

		return new ClassMemberListLoader(getActivity(), EyeApplication.getInstance().getSchoolId(), EyeApplication.getInstance().getClassesId());
	
	}

	@Override
	public void onLoadFinished(Loader<MyClassResponse> objectLoader,
			MyClassResponse data) {
		// A result counts as successful only when the response, its payload and its metadata flag
		// all hold; the metadata is read only after the first two are known to be non-null.
		if (data != null && data.getData() != null
				&& data.get_metadata().isSucessful()) {

			emptyDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// Any non-null cursor is cleared here, so the check below takes the else branch: for
			// example, lastID "" becomes null, then elements is cleared and refilled with this
			// result's students.
			if (lastID != null) {
				mHasMoreData = false;
				lastID = null;
			}
			if (lastID != null && lastID.length() != 0) {
				elements.addAll(data.getData().getStudents());
			} else {
				elements.clear();
				elements.addAll(data.getData().getStudents());
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// The payload is present but flagged unsuccessful, so the list keeps showing whatever
			// elements already holds.
			if (data != null && data.getData() != null) {
				mHasMoreData = false;
				emptyDataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			} else {
				// No response or payload: an empty cursor means nothing has loaded since the last
				// reset, so the no-data view is shown; a null cursor means an earlier success
				// filled the list, so it stays visible.
				if (lastID != null && lastID.length() == 0) {
					mHasMoreData = false;
					mAdapter.notifyDataSetChanged();
					showNoData();
				} else {
					mHasMoreData = false;
					emptyDataView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<MyClassResponse> loader) {
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.feedback, menu);
		MenuItem feedback = menu.findItem(R.id.action_feedback);
        // The feedback menu item is reused with this title as the create action.
        feedback.setTitle("创建");
        feedback.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
            	// The click goes on only when at least one student is selected; otherwise a toast
            	// is shown. Returning true marks the click as handled.
            	if(mAdapter != null)
            	{
            		ArrayList<MyClassDTO> entities = mAdapter.getSelectItem();
            		if(entities != null && entities.size() > 0)
            		{
            			next(entities);
            		}
            		else
            		{
                		ToastShow.show(getActivity(), "您当前没有选择孩子");
            		}
            	}
                return true;
            }
        });
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Converts each selected student's id to a string, in list order, and starts
	 * NewContainerActivity for a result with request code 997. bookEntity must be set, which
	 * onCreate does when arguments exist.
	 */
	public void next(ArrayList<MyClassDTO> entities) {
		Intent intent = new Intent(getActivity(), NewContainerActivity.class);
		ArrayList<String> ids = new ArrayList<String>();
		for(int i = 0, length = entities.size(); i < length; i++)
		{
			MyClassDTO entity = entities.get(i);
			ids.add(String.valueOf(entity.getId()));
		}
		intent.putStringArrayListExtra("ids", ids);
		intent.putExtra("title", mTitle);
		intent.putExtra("type", "homebookstudentdetail");
		intent.putExtra("start", bookEntity.getStartTime());
		intent.putExtra("end", bookEntity.getEndTime());
		intent.putExtra("bookid", mHomeBookId);
		intent.putExtra("classid", EyeApplication.getInstance().getClassesId());
		startActivityForResult(intent, 997);
		// The transition is overridden right after the start call so that it applies to this
		// launch.
		getActivity().overridePendingTransition(R.anim.nux_slide_in_right, R.anim.nux_slide_out_right);
	}
	

}
