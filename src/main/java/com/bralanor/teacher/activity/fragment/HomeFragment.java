/*
 * Abstract base fragment for a home list of HomeResponseData entries. It shows the entries last
 * cached for orgId and getlLableId(), then replaces them with a fresh download from the
 * subclass-supplied getTimeLineUrl(). The fields mActivity, app and aq are set in onCreateView,
 * and the new-chat-message receiver is registered in onViewCreated. onActivityCreated then binds
 * the views, optionally adds a header row showing counts for new messages and a points task,
 * attaches the adapter and starts the first pull. All four AsyncTask classes write their results
 * back on the UI thread, into the elements list shared with the adapter or into the header views.
 * A tapped row is routed to another screen according to its target and id.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.costum.android.widget.AutoListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.app.AppUtil;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.childcare.ChildMainActivity;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.BackgroundLoader;
import com.bralanor.mobile.util.HttpImageGetter;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.mobile.util.ThumbnailLoader;
import com.bralanor.recipe.RecipeMenuActivity;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.CalendarActivity;
import com.bralanor.teacher.activity.CurriculumActiviy;
import com.bralanor.teacher.activity.DTimeLineActivity;
import com.bralanor.teacher.activity.HomeWorkActivity;
import com.bralanor.teacher.activity.MedicineEntrustedActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.STGVWithPTRActivity;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.ui.adapters.HomeAdapter;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.itojoy.dto.v2.HomeResponse;
import com.itojoy.dto.v2.HomeResponseData;
import com.itojoy.dto.v2.PointstaskResponse;
import com.itojoy.dto.v3.CommentResponse;
import com.itojoy.dto.v3.NewMessageResponseEntity;
import com.github.kevinsawicki.http.HttpRequest;
import com.itojoy.network.V3Api;
import com.itojoy.network.sync.log.LogUtil;
import com.itojoy.views.LoadingImageView;

import itojoy.adkcore.SystemConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 这是所有列表的基类
 * 
 */
@SuppressWarnings("deprecation")
public abstract class HomeFragment extends RoboSherlockFragment {
	/**
	 * Used together with getlLableId() as the key for reading and writing the cached tab list; it
	 * stays null unless a caller sets it before onActivityCreated.
	 */
	public String orgId = null;

	/**
	 * Must be set before onActivityCreated, because the header row is only inflated there; the
	 * header tasks also check it before touching header views.
	 */
	private boolean showHeaderMessage = false;

	public boolean isShowHeaderMessage() {
		return showHeaderMessage;
	}

	public void setShowHeaderMessage(boolean showHeaderMessage) {
		this.showHeaderMessage = showHeaderMessage;
	}

	private boolean hasMore = true;

	static final int SHOW_LOCATION = 0x62;

	/**
	 * Created in configureList over the same elements list, so changes to elements only appear
	 * after notifyDataSetChanged.
	 */
	private HomeAdapter adapter;

	/**
	 * Elements list
	 */
	private List<HomeResponseData> elements;

	protected AutoListView listView;

	protected ProgressBar progressBar;

	protected FrameLayout clockLayout;

	protected LoadingImageView loadingImageView;

	protected TextView loadingText;

	protected TextView emptyView;

	protected RelativeLayout emptyDataView;

	protected RelativeLayout retryLayout;

	protected TextView retryConnectButtonId;

	protected boolean listShown;

	protected EyeApplication app;

	/**
	 * Captured in onCreateView; click handlers, the view-state helpers and the refresh task use
	 * this reference rather than calling getActivity() again.
	 */
	private Activity mActivity;

	/**
	 * Header rows stay null when the header is disabled, which is why their listeners are attached
	 * only after a null check.
	 */
	LinearLayout newMessageLiner = null;

	LinearLayout communicate = null;

	private AQuery aq;

	private TextView txtNewsMessageCount;

	private TextView textTaskCount;

	@Inject
	protected BackgroundLoader backgroundLoader;

	@Inject
	protected AvatarLoader avatarLoader;

	@Inject
	protected HttpImageGetter imageGetter;

	@Inject
	protected ThumbnailLoader thumbnailLoader;

	@Inject
	private ApiWebServiceClientImpl webServiceClient;

	private TextView txtNewsMessageContents;

	/**
	 * The inflated header; it is made visible by LoadNewMessageTask, by PointTaskAsyncTask, or by
	 * the cached points-task state.
	 */
	private LinearLayout viewTop;

	/**
	 * Order matters here: views are bound, elements is created before configureList wraps it, and
	 * the header is added before the adapter is set. The cached list is shown first and a network
	 * pull is always started afterwards.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SystemConfigManager.init(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		listView = (AutoListView) getView().findViewById(android.R.id.list);
		// Load-more paging is off; the whole list is replaced on each pull, and
		// PullToRefreshDataTask always sets hasMore to false.
		listView.setLoadEnable(false);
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

		// The adapter keeps this exact list instance, so later code only clears and refills it
		// rather than assigning a new list.
		elements = new ArrayList<HomeResponseData>();

		if (isShowHeaderMessage()) {

			// Inflated with a null parent because ListView header rows are attached through
			// addHeaderView, not through the layout tree.
			LayoutInflater inflater = this.getLayoutInflater(savedInstanceState);
			viewTop = (LinearLayout) inflater.inflate(
					R.layout.fragment_header_new_message, null);
			
			if (viewTop != null) {

				newMessageLiner = (LinearLayout) viewTop
						.findViewById(R.id.news_message);
				txtNewsMessageCount = (TextView) newMessageLiner
						.findViewById(R.id.news_message_count);
				txtNewsMessageContents = (TextView) newMessageLiner
						.findViewById(R.id.news_message_contents);

				textTaskCount = (TextView) viewTop
						.findViewById(R.id.communicate_count);
				// Started only after the count and contents views are found, since its
				// onPostExecute writes into them.
				new LoadNewMessageTask().execute();
				communicate = (LinearLayout) viewTop
						.findViewById(R.id.communicate);

				// Restores the last points-task state so the count appears before the network
				// answers; for example iscompleted=false and count=3 shows "3" at once. The
				// default of true keeps the header hidden on first run.
				SharedPreferences pref = getActivity().getSharedPreferences(
						"pointstask", Activity.MODE_PRIVATE);
				boolean isCompleted = pref.getBoolean(
						"iscompleted", true);

				int count = pref.getInt("count", 0);
				if (!isCompleted && count > 0) {
					viewTop.setVisibility(View.VISIBLE);
					textTaskCount.setText(count + "");

				}
				// PointTaskAsyncTask rewrites the same "pointstask" preferences once the server
				// replies.
				new PointTaskAsyncTask().execute();
			}
			if (newMessageLiner != null)
				newMessageLiner.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(mActivity,
								NewContainerActivity.class);
						intent.putExtra("key", "");
						intent.putExtra("title", "消息");
						intent.putExtra("type", "message");
						// Opens the message list in NewContainerActivity with an empty key and the
						// "message" type.
						startActivityForResult(intent, 1);
					}
				});
			if (communicate != null)
				communicate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

						Intent intent = new Intent(getActivity(),
								WebViewActivity.class);
						// The URL carries a {token} placeholder rather than the access token
						// itself.
						intent.putExtra("weburl",
								"http://m.eduapp.example/app/pointsdailytask?token={token}");

						intent.putExtra("title", "任务");
						intent.putExtra("permission", "0");
						startActivity(intent);
						// The completion report is sent right after the web page is launched, not
						// after the page is finished.
						new PostPointTaskAsyncTask().execute();
					}
				});
			// The header is added before configureList calls setAdapter; older ListView versions
			// reject addHeaderView once an adapter is set.
			listView.addHeaderView(viewTop);
		}

		configureList(getActivity(), listView);
		listView.setOnItemClickListener(itemClickListener);
		// A pull reruns both header tasks as well as the list download; the header tasks check
		// showHeaderMessage themselves before touching views.
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				new LoadNewMessageTask().execute();
				new PointTaskAsyncTask().execute();
				new PullToRefreshDataTask(mActivity).execute();
			}
		});
		progressBar = (ProgressBar) getView().findViewById(R.id.pb_loading);
		emptyView = (TextView) getView().findViewById(android.R.id.empty);

		// Shows the loading placeholder and hides the list until some data, cached or fresh,
		// arrives.
		showLoadingData();
		// Cached rows for this org and label are displayed at once, so the screen is filled even
		// before the network request starts.
		List<HomeResponseData> list = app.getConversationReader().getTab(orgId,
				getlLableId());

		if (list != null && !list.isEmpty()) {
			elements.clear();
			elements.addAll(list);
			adapter.notifyDataSetChanged();
			listView.onRefreshComplete();
			showData();
		}
		// Always runs, even when the cache was shown, so fresh server data replaces the cached
		// rows.
		pullToRefreshDataTask();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// These three fields must exist before onActivityCreated, which uses mActivity, aq
		// (through the adapter) and app (through the conversation reader).
		mActivity = getActivity();
		aq = new AQuery(mActivity);
		app = (EyeApplication) (getActivity().getApplication());
		return inflater.inflate(R.layout.feed_conversation, null);
	}

	/**
	 * Full URL of the GET request made by PullToRefreshDataTask.
	 */
	protected abstract String getTimeLineUrl();

	/**
	 * Label id that, together with orgId, selects which cached tab list is read and written.
	 */
	protected abstract String getlLableId();

	/**
	 * With isPreExecute true, the rows are cleared and the adapter is notified first, so stale
	 * entries vanish while the download runs. It does nothing before onActivityCreated, when
	 * elements is still null.
	 */
	public void pullToRefreshDataTask(boolean isPreExecute) {
		if (this.elements != null) {
			if (isPreExecute) {
				this.elements.clear();
				this.adapter.notifyDataSetChanged();
			}
			pullToRefreshDataTask();
		}
	}

	/**
	 * Has no view guard; it relies on mActivity and on the task's own listView checks.
	 */
	public void pullToRefreshDataTask() {
		new PullToRefreshDataTask(mActivity).execute();
	}

	protected abstract void setupBackground(LinearLayout t);

	/**
	 * Loading state: the list and retry view are hidden, and the empty-data view shows the loading
	 * text.
	 */
	private void showLoadingData() {
		ViewUtils.setGone(this.listView, true);
		ViewUtils.setGone(this.retryLayout, true);
		ViewUtils.setGone(this.emptyDataView, false);
		if (this.loadingText != null)
			this.loadingText.setText(mActivity.getResources().getString(
					R.string.sns_loading));
	}

	/**
	 * Data state: the list is shown, and the retry and empty-data views are hidden.
	 */
	private void showData() {
		ViewUtils.setGone(this.listView, false);
		ViewUtils.setGone(this.retryLayout, true);
		ViewUtils.setGone(this.emptyDataView, true);
		if (this.loadingText != null)
			this.loadingText.setText(mActivity.getResources().getString(
					R.string.sns_loading));
	}

	/**
	 * No-data state: the list stays visible so the header row remains reachable, and the loading
	 * image switches to a placeholder drawable.
	 */
	private void showNoData() {
		ViewUtils.setGone(this.listView, false);
		ViewUtils.setGone(this.retryLayout, true);
		ViewUtils.setGone(this.emptyDataView, true);
		if (this.loadingText != null)
			this.loadingText.setText(mActivity.getResources().getString(
					R.string.no_news));
		if (this.loadingImageView != null) {
			loadingImageView.startAnimation();
			loadingImageView.setBackgroundResource(R.drawable.myapp_non_download_img);
		}
	}

	/**
	 * Same as showNoData, except that the empty-data view stays visible and the image keeps its
	 * current background.
	 */
	private void showNoNetwork() {
		ViewUtils.setGone(this.listView, false);
		ViewUtils.setGone(this.retryLayout, true);
		ViewUtils.setGone(this.emptyDataView, false);
		if (this.loadingText != null)
			this.loadingText.setText(mActivity.getResources().getString(
					R.string.no_news));
		if (this.loadingImageView != null)
			loadingImageView.startAnimation();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Recomputes the chat unread badge when returning to the screen, since messages may have
		// been read elsewhere.
		upDateCommunicateCount();
	}

	/**
	 * Only the first element whose id is "im" is updated; for example, unread counts of 2 and 5
	 * across two conversations set its badge to "7". An empty list is skipped.
	 */
	protected void upDateCommunicateCount() {
		if (elements != null && elements.size() > 0) {
			int count = loadConversationsWithRecentCount();
			for (HomeResponseData homeResponseData : elements) {
				if (homeResponseData.getId().equals("im")) {
					homeResponseData.setNewMsgCount("" + count);
					adapter.notifyDataSetChanged();
					break;
				}
			}

		}
	}

	/**
	 * Sums getUnreadMsgCount over every chat conversation; it returns 0 when there are none.
	 */
	private int loadConversationsWithRecentCount() {
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Fired by the chat library's new-message broadcast and keeps the "im" row badge current while
	 * the screen is open.
	 */
	private BroadcastReceiver newMessageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			upDateCommunicateCount();
		}
	};

	/**
	 * Nulling listView makes a PullToRefreshDataTask that finishes later skip its UI work. The
	 * receiver registered in onViewCreated is removed here.
	 */
	public void onDestroyView() {
		listShown = false;
		emptyView = null;
		progressBar = null;

		listView = null;

		clockLayout = null;

		if (newMessageBroadcastReceiver != null) {
			getActivity().unregisterReceiver(newMessageBroadcastReceiver);
		}

		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Priority 1000 lets this receiver see the broadcast before lower-priority receivers;
			// a registration failure is only printed.
			IntentFilter intentFilter = new IntentFilter(EMChatManager
					.getInstance().getNewMessageBroadcastAction());
			intentFilter.setPriority(1000);

			getActivity().registerReceiver(newMessageBroadcastReceiver,
					intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chainable; ignored when the empty view is not bound.
	 */
	protected HomeFragment setEmptyText(final String message) {
		if (emptyView != null)
			emptyView.setText(message);
		return this;
	}

	/**
	 * When animate is true the view plays the platform fade-in; otherwise any running animation is
	 * cleared.
	 */
	private HomeFragment fadeIn(final View view, final boolean animate) {
		if (view != null) {
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		}
		return this;
	}

	/**
	 * Chainable helper, used as hide(listView).show(emptyView).
	 */
	private HomeFragment show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private HomeFragment hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * The adapter is set on the listView field; it shares the elements list, so later edits reach
	 * the screen through notifyDataSetChanged.
	 */
	protected void configureList(final Activity activity, final ListView listView) {
		adapter = new HomeAdapter(getActivity().getApplicationContext(),
				activity, activity.getLayoutInflater(), elements, avatarLoader,
				imageGetter, thumbnailLoader, aq);

		this.listView.setAdapter(adapter);
	}

	public void onCreateOptionsMenu(Menu options, MenuInflater inflater) {
		if (!isUsable())
			return;
	}

	protected boolean isUsable() {
		return getActivity() != null;
	}

	/**
	 * The refresh item is consumed without starting any work; other items go to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!isUsable())
			return false;

		switch (item.getItemId()) {
		case R.id.m_refresh:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private String lastID = "";

	/**
	 * Forwards every row tap to onListItemClick with the same arguments.
	 */
	OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view,
				final int position, long id) {
			onListItemClick((ListView) adapterView, view, position, id);

		}
	};

	/**
	 * The header row was added without a data object, so getItemAtPosition returns null for it and
	 * the tap is ignored. Branch order decides routing: an item with id "homework" but a target
	 * starting with "web" opens the web view, because the web check comes first.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {

		final HomeResponseData message = (HomeResponseData) l
				.getItemAtPosition(position);

		if (message != null) {

			// Target "app" is checked before any id, so these items never reach the id-specific
			// screens below.
			if (message.getTarget().equals("app")) {
				AppUtil.toApp(getActivity(), message.getParameters());
			} else if (message.getId().equals("kb")) {
				Intent intent = new Intent(v.getContext(),
						ChildMainActivity.class);
				intent.putExtra("permission", "1");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("url", message.getId());
				intent.putExtra("id", message.getId());
				startActivityForResult(intent, 10000);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);

			} else if (message.getId().equals("im")) {
				// Chat rows always open the chat history screen with fixed titles, whatever the
				// item data says.
				ChatBaseActivity.startActivity(getActivity(), "沟通", "联系人", "chat_history");

			} else if (message.getId().equals("babyNewsPaper")) {
				Intent intent = new Intent(v.getContext(),
						ChildMainActivity.class);
				intent.putExtra("permission", "1");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("modle", "fragmentparentchildtabloid");
				intent.putExtra("url", message.getId());
				intent.putExtra("id", message.getId());
				startActivityForResult(intent, 10000);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);

			} else if (message.getId().equals("vaccine")) {
				Intent intent = new Intent(v.getContext(),
						NewContainerActivity.class);
				intent.putExtra("key", "");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("type", "fragmentvaccinelist");
				startActivityForResult(intent, 10000);

			} else if (message.getId().equals("opusWall")) {
				Intent intent = new Intent(v.getContext(),
						NewContainerActivity.class);
				intent.putExtra("key", "");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("type", "fragmentwall");
				startActivityForResult(intent, 10000);

			} else if (message.getTarget().startsWith("web")) {
				// Web items without parameters do nothing when tapped.
				if (message.getParameters() != null
						&& message.getParameters().length() > 0) {
					Intent intent = new Intent(v.getContext(),
							WebViewActivity.class);
					intent.putExtra("weburl", message.getParameters());
					intent.putExtra("title", message.getDisplayName());
					intent.putExtra("permission", message.getPermission());
					startActivityForResult(intent, 10000);
					this.getActivity().overridePendingTransition(
							R.anim.nux_slide_in_right, R.anim.nux_slide_out_right);
				}
			} else if (message.getId().equals("homework")) {
				Intent intent = new Intent(v.getContext(),
						HomeWorkActivity.class);
				intent.putExtra("key", "");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("parameters", message.getParameters());
				intent.putExtra("type", "homework");
				startActivityForResult(intent, 10000);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			} else if (message.getId().equals("notice")) {
				Intent intent = new Intent(v.getContext(),
						DTimeLineActivity.class);

				intent.putExtra("url", message.getParameters());
				intent.putExtra("id", message.getId());
				intent.putExtra("title", message.getDisplayName());

				intent.putExtra("circleId", message.getCircleId());
				intent.putExtra("circleName", message.getCircleName());
				intent.putExtra("showTarget", message.isShowTarget());
				// Everything after "object=" becomes the object type; for example
				// "a=1&object=class" gives "class", while "object=x&b=2" gives "x&b=2".
				if (message.getParameters().contains("object=")) {
					int index = message.getParameters().indexOf("object=");
					String target = message.getParameters().substring(index)
							.replace("object=", "");
					intent.putExtra("objectType", target);
				}
				intent.putExtra("type", "notice");
				intent.putExtra("permission", message.getPermission());
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			} else if (message.getTarget().startsWith("timeline")) {
				if (message.getParameters() != null
						&& message.getParameters().length() > 0) {
					Intent intent = new Intent(v.getContext(),
							DTimeLineActivity.class);
					String url = message.getParameters();
					// A leading "api" is dropped; for example "api/v2/feed" becomes "/v2/feed".
					if (url != null && url.startsWith("api")) {
						url = url.substring(3);
					}
					intent.putExtra("url", url);

					intent.putExtra("id", message.getId());
					intent.putExtra("title", message.getDisplayName());

					intent.putExtra("circleId", message.getCircleId());
					intent.putExtra("circleName", message.getCircleName());
					intent.putExtra("showTarget", message.isShowTarget());
					if (message.getParameters().contains("object=")) {
						int index = message.getParameters().indexOf("object=");
						String target = message.getParameters()
								.substring(index).replace("object=", "");
						intent.putExtra("objectType", target);
					}
					intent.putExtra("permission", message.getPermission());
					startActivity(intent);
					this.getActivity().overridePendingTransition(
							R.anim.nux_slide_in_right, R.anim.nux_slide_out_right);
				}
			} else if (message.getTarget().startsWith("album")) {
				Intent intent = new Intent(v.getContext(),
						STGVWithPTRActivity.class);
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("url", message.getParameters());
				intent.putExtra("permission", message.getPermission());
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			} else if (message.getTarget().startsWith("classroom")) {
				// The classroom screen takes its key and title from the current app session, not
				// from the tapped item.
				Intent intent = new Intent(mActivity,
						NewContainerActivity.class);
				intent.putExtra(
						"key",
						String.valueOf(EyeApplication.getInstance()
								.getClassesId()));
				intent.putExtra("type", "classdetail");
				intent.putExtra("title", EyeApplication.getInstance()
						.mAccessTokenManager.getClassName());
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			} else if (message.getTarget().startsWith("recipe")) {
				Intent intent = new Intent(v.getContext(),
						RecipeMenuActivity.class);
				intent.putExtra("title", message.getDisplayName());
				// For example, "id=42" becomes "42". Every occurrence of "id=" is removed, not
				// only a leading one.
				intent.putExtra("classId",
						message.getParameters().replace("id=", ""));
				intent.putExtra("permission", message.getPermission());
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			} else if (message.getTarget().startsWith("safety")) {
				Intent intent = new Intent(v.getContext(),
						CalendarActivity.class);
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);

			} else if (message.getTarget().startsWith("entrust")) {
				Intent intent = new Intent(v.getContext(),
						MedicineEntrustedActivity.class);
				startActivity(intent);
				this.getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);

			} else if (message.getTarget().startsWith("homebook")) {
				Intent intent = new Intent(v.getContext(),
						NewContainerActivity.class);
				intent.putExtra("key", "");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("type", "homebook");
				startActivity(intent);

			} else if (message.getTarget().startsWith("homework")) {
				// Reached only when the item id is not "homework", because that id is handled
				// earlier with extra parameters.
				Intent intent = new Intent(v.getContext(),
						HomeWorkActivity.class);
				intent.putExtra("key", "");
				intent.putExtra("title", message.getDisplayName());
				intent.putExtra("type", "homework");
				startActivity(intent);

			} else if (message.getTarget().startsWith("timetable")) {
				Intent intent = new Intent(v.getContext(),
						CurriculumActiviy.class);
				intent.putExtra("modle", "curriculum_main");
				intent.putExtra("title", "每周课表");
				startActivity(intent);

			}
		}
	}

	/**
	 * Serialises the list to JSON under the external-storage directory, replacing any earlier file
	 * of the same name. Nothing is written when storage is not mounted, and write failures are
	 * only printed.
	 */
	protected void saveCatch(String fileName, List<HomeResponseData> tab) {
		String json = new Gson().toJson(tab);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File destDir = new File(Environment.getExternalStorageDirectory(),
					"media/eduapp_cache");
			if (!destDir.isDirectory()) {
				destDir.mkdirs();
			}
			File jsonCacheFile = new File(destDir, fileName);
			if (jsonCacheFile.exists()) {
				jsonCacheFile.delete();
			}
			try (FileOutputStream stream = new FileOutputStream(jsonCacheFile)) {
				stream.write(json.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports the points task as done. On a reply whose data is "ok", it sets "isfinish" in the
	 * "pointstask" preferences.
	 */
	class PostPointTaskAsyncTask extends
			AsyncTask<Void, Void, CommentResponse> {

		@Override
		protected void onPreExecute() {
			// Cancelling here sends the task's end through onCancelled. The direct
			// onPostExecute(null) call is therefore the only result handling when offline, and
			// with null it changes nothing.
			if (!NetworkHelper.isNetworkAvailable(getSherlockActivity(), true)) {
				cancel(true);
				onPostExecute(null);
				return;
			}
		}

		@Override
		protected CommentResponse doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// Network and parse errors are swallowed, so any failure reaches onPostExecute as
			// null.
			CommentResponse response = null;
			try {
				String token = EyeApplication.getInstance().getAccessToken();
				String jsonResult = V3Api.postPointTask(token);
				Gson gson = new Gson();
				Type responseType = new TypeToken<CommentResponse>() {
				}.getType();
				response = gson.fromJson(jsonResult, responseType);
			} catch (final Exception e) {

			}

			return response;
		}

		@Override
		protected void onPostExecute(final CommentResponse reponse) {
			// Skipped when the fragment is no longer attached, because preferences are read
			// through the activity.
			if (getActivity() != null) {
				if (reponse != null && "ok".equals(reponse.getData())) {
					SharedPreferences pref = HomeFragment.this.getActivity()
							.getSharedPreferences("pointstask",
									Activity.MODE_PRIVATE);
					pref.edit().putBoolean("isfinish", true).commit();
				}
			}
		}

		@Override
		protected void onCancelled() {
			// Clears the activity's indeterminate progress indicator.
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					false);
		}

	}

	/**
	 * Fetches the points-task totals and shows the number still open. For example, total 5 and
	 * passed 2 show "3" and store iscompleted=false with count=3 for the next start.
	 */
	class PointTaskAsyncTask extends
			AsyncTask<Void, Void, PointstaskResponse> {

		@Override
		protected void onPreExecute() {
			if (!NetworkHelper.isNetworkAvailable(getSherlockActivity(), true)) {
				cancel(true);
				onPostExecute(null);
				return;
			}
		}

		@Override
		protected PointstaskResponse doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}

			PointstaskResponse response = null;
			try {
				String token = EyeApplication.getInstance().getAccessToken();
				String jsontResult = V3Api.getPointTask(token);
				Gson gson = new Gson();
				Type responseType = new TypeToken<PointstaskResponse>() {
				}.getType();
				response = gson.fromJson(jsontResult, responseType);
			} catch (final Exception e) {

			}

			return response;
		}

		@Override
		protected void onPostExecute(PointstaskResponse reponse) {
			if (getActivity() != null) {
				try {

					if (isShowHeaderMessage() && reponse != null
							&& reponse.getData() != null) {
						// Read before the isRead check, so the counts are only applied when the
						// task is unread.
						int total = reponse.getData().getTotal();
						int passed = reponse.getData().getPassed();

						// When the server marks the task as read, the header and the stored
						// preferences are left unchanged.
						if (!isShowHeaderMessage() || reponse == null
								|| reponse.getData() == null
								|| reponse.getData().getIsRead()) {
						} else {

							viewTop.setVisibility(View.VISIBLE);
							textTaskCount.setText((total - passed) + "");
							SharedPreferences pref = HomeFragment.this
									.getActivity().getSharedPreferences(
											"pointstask", Activity.MODE_PRIVATE);
							// With total 5 and passed 5 this stores iscompleted=true, so the next
							// onActivityCreated does not show the cached count.
							pref.edit().putBoolean("iscompleted", total <= passed)
									.putInt("count", (total - passed)).commit();
						}
						super.onPostExecute(reponse);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onCancelled() {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					false);
		}

	}

	/**
	 * Fetches the new-message total for the header. Any non-null reply with data makes the header
	 * visible when it is enabled.
	 */
	class LoadNewMessageTask extends
			AsyncTask<Void, Void, NewMessageResponseEntity> {

		@Override
		protected void onPreExecute() {
			if (!NetworkHelper.isNetworkAvailable(getSherlockActivity(), true)) {
				cancel(true);
				onPostExecute(null);
				return;
			}
		}

		@Override
		protected NewMessageResponseEntity doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}

			NewMessageResponseEntity response = null;
			try {
				String token = EyeApplication.getInstance().getAccessToken();
				// Any failure here is swallowed, so the result is null and no header change
				// happens.
				String jsonResult = V3Api.getNewMessages(token);
				Gson gson = new Gson();
				Type responseType = new TypeToken<NewMessageResponseEntity>() {
				}.getType();
				response = gson.fromJson(jsonResult, responseType);
			} catch (final Exception e) {

			}

			return response;
		}

		@Override
		protected void onPostExecute(NewMessageResponseEntity reponse) {
			if (reponse != null && reponse.getData() != null) {
				// The count comes from the top-level total, not from the data payload, although
				// the payload must still be non-null.
				int total = reponse.get_total();

				if (isShowHeaderMessage()) {
					viewTop.setVisibility(View.VISIBLE);
					txtNewsMessageContents.setText("消息");
					txtNewsMessageCount.setText(total + "");

					// The badge is hidden when its text is empty or "0"; for example, a total of 4
					// shows "4" and a total of 0 hides it.
					txtNewsMessageCount
							.setVisibility(TextUtils.isEmpty(txtNewsMessageCount
									.getText()) ? View.GONE
									: "0".equals(txtNewsMessageCount.getText()) ? View.GONE
											: View.VISIBLE);

				}

				super.onPostExecute(reponse);
			}
		}

		@Override
		protected void onCancelled() {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
					false);
		}

	}

	/**
	 * Downloads the home list, caches non-empty results, and falls back to the cached tab on any
	 * failure, so the result is only null when the cache has nothing either.
	 */
	class PullToRefreshDataTask extends
			AsyncTask<Void, Void, List<HomeResponseData>> {
		Context context;

		public PullToRefreshDataTask(Context contex) {
			super();
			context = contex;
		}

		@Override
		protected void onPreExecute() {
			// When offline, the cached tab is shown right away through onPostExecute, and the
			// cancelled task ends in onCancelled.
			if (!NetworkHelper.isNetworkAvailable(getSherlockActivity(), true)) {
				cancel(true);
				onPostExecute(app.getConversationReader().getTab(orgId,
						getlLableId()));
			}
			// Runs in both the online and offline cases, so each pull starts with an empty lastID.
			lastID = "";

		}

		@Override
		protected List<HomeResponseData> doInBackground(Void... params) {
			String body = "";
			if (isCancelled()) {
				Log.i("homefragment", "isCancelled");
				return app.getConversationReader().getTab(orgId, getlLableId());
			}
			// Both branches below build the same URL from the subclass; lastID only changes from
			// "" to "0".
			String timeLineUrl = getTimeLineUrl();
			List<HomeResponseData> homeResponseDatas = null;
			try {
				StringBuilder uri;
				if (lastID != null && lastID.length() > 0) {
					uri = new StringBuilder(timeLineUrl);
				} else {
					if (lastID == "") {
						lastID = "0";
					}
					uri = new StringBuilder(timeLineUrl);
				}
				// Plain GET with the access token sent as an "access_token" header; the reply body
				// is read as a string.
				body = HttpRequest
						.get(uri.toString())
						.header("access_token",
								EyeApplication.getInstance().getAccessToken())
						.body();

				Gson gson = new Gson();
				Type responseType = new TypeToken<HomeResponse>() {
				}.getType();
				HomeResponse homeResponse = gson.fromJson(body, responseType);

				try {

					// Only a non-empty list overwrites the cache, so an empty server reply keeps
					// the previous cached rows.
					if (homeResponse != null
							&& homeResponse.getData() != null
							&& homeResponse.getData().size() > 0) {
						app.getConversationWriter().saveConversation(
								getlLableId(), orgId,
								homeResponse.getData());
					}

				} catch (Exception e) {
					// A failed cache write is logged locally and does not stop the fresh rows from
					// being returned.
					LogUtil.LogE("PullToRefreshDataTask", uri.toString(),
							e == null ? "e is null" : e.getMessage());
				}

				if (homeResponse != null)
					homeResponseDatas = homeResponse.getData();

			} catch (Exception e) {
				// Request and parse failures are uploaded along with the raw body; the finally
				// block then substitutes the cached tab.
				LogUtil.upLoadLogE(getActivity(), "body=" + body
						+ ",e.getMessage()=" + e.getMessage(),
						e.getStackTrace(), e.getClass().getSimpleName(),
						"HomeFragment", "HomeFragment.PullToRefreshDataTask");

			} finally {
				// fall back to the cached tab list when nothing was loaded
				if (homeResponseDatas == null) {
					homeResponseDatas = app.getConversationReader().getTab(
							orgId, getlLableId());
				}
				// Set after every pull, whatever its outcome.
				hasMore = false;
			}
			return homeResponseDatas;

		}

		@Override
		protected void onPostExecute(final List<HomeResponseData> conversations) {
			// A non-empty result replaces all rows. A null or empty result keeps the current rows
			// and only chooses between the data and no-data states.
			if (conversations != null && conversations.size() != 0) {

				// Skipped once onDestroyView has cleared listView, so a late result does not touch
				// a destroyed view.
				if (listView != null) {
					if (conversations != null && !conversations.isEmpty()) {
						elements.clear();
						for (HomeResponseData homeResponseData : conversations) {
							// The server does not supply the chat unread count, so the "im" row
							// gets it from the local chat conversations before it is shown.
							if (homeResponseData.getId().equals("im")) {
								homeResponseData
										.setNewMsgCount(""
												+ loadConversationsWithRecentCount());
							}
							elements.add(homeResponseData);
						}
					}
					if (!elements.isEmpty()) {
						showData();
						adapter.notifyDataSetChanged();

					} else {
						showNoData();
					}

					if (listView != null) {
						// Stops the pull-to-refresh header animation whether or not new rows
						// arrived.
						listView.onRefreshComplete();
					}
					if (elements.size() > 0)
						;
					else
						hide(listView).show(emptyView);

					getSherlockActivity().setSupportProgressBarIndeterminateVisibility(
							false);
				}

			} else {
				if (elements != null && elements.size() != 0) {
					showData();
				} else {
					showNoData();
				}

				// Notifies even when the rows are unchanged, so a list cleared by
				// pullToRefreshDataTask(true) is redrawn.
				adapter.notifyDataSetChanged();
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}

		}

		@Override
		protected void onCancelled() {
			// A cancelled pull must still end the refresh animation, or the header would keep
			// spinning.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			if (getSherlockActivity() != null)
				getSherlockActivity()
						.setSupportProgressBarIndeterminateVisibility(false);
		}

	}

}
