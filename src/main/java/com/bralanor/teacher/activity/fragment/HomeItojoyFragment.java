/*
 * Builds a home screen made of an advert banner and a grid of entries that a background request
 * fills in. Tapping an entry sends it to a web page, child-care, square or mall screen, chosen by
 * its id or else by its target. onActivityCreated binds one shared items list to the adapter and
 * starts the request. onSuccess then refills that list in place and moves the "schoolList" entry
 * into a header label. Tapping that header may start a location fix, and the fix's callback opens
 * the school list.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.advert.demo.AdvertView;
import com.costum.android.widget.NoneScrollGridView;
import com.bralanor.childcare.ChildMainActivity;
import com.bralanor.square.SquareMainActivity;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.teacher.adapter.HomeItemAdapter;
import com.bralanor.utils.BaiduLocUtil;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.PropertiesConfig;
import com.itojoy.asynctask.AsyncTaskCallBack;
import com.itojoy.asynctask.BoardsPublicRoboAsyncTask;
import com.itojoy.dto.v2.HomeResponse;
import com.itojoy.dto.v2.HomeResponseData;

import itojoy.adkcore.SystemConfigManager;

import java.util.ArrayList;
import java.util.List;

public class HomeItojoyFragment extends RoboSherlockFragment implements
		BaiduLocUtil.BaiduLocCallBack, AsyncTaskCallBack {
	/**
	 * Set in onActivityCreated; the resume, pause and destroy forwards at the bottom of the class
	 * rely on it having been set.
	 */
	private AdvertView advertView;
	HomeItemAdapter adapter;
	BoardsPublicRoboAsyncTask task;
	private NoneScrollGridView gridView;
	/**
	 * This is the same list instance given to the adapter, so onSuccess must mutate it and call
	 * notifyDataSetChanged; assigning a new list here would leave the grid showing the old one.
	 */
	ArrayList<HomeResponseData> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_itojoy, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because getView() returns the
		// inflated layout only after onCreateView has returned.
		advertView = (AdvertView) getView().findViewById(R.id.home_advertview);
		gridView = (NoneScrollGridView) getView().findViewById(
				R.id.itojoy_gridview);
		items = new ArrayList<HomeResponseData>();
		adapter = new HomeItemAdapter(getActivity(), items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				eventListeners(position);
			}
		});

		// Results come back through this fragment's onSuccess, onException and cancel; the task is
		// kept in a field so onDetach can cancel it.
		task = new BoardsPublicRoboAsyncTask(getActivity(), this);
		task.execute();
	}

	/**
	 * Ids are tested in order, and an id that matches none falls back to the target check. For
	 * example, id "kb" opens ChildMainActivity with permission "1", while "61club" or "headMaster"
	 * open it with permission "0" and modle "fragmentparentchildtabloid".
	 */
	private void eventListeners(int position) {
		HomeResponseData event = (HomeResponseData) adapter.getItem(position);
		// The entry's parameters are used as the page URL, so a null or empty value ignores the
		// tap.
		if ("commonWeal".equals(event.getId())) {
			if (event.getParameters() == null
					|| event.getParameters().length() <= 0) {
				return;
			}
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("weburl", event.getParameters());
			intent.putExtra("title", event.getDisplayName());
			intent.putExtra("permission", event.getPermission());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
					R.anim.nux_slide_out_right);
		} else if ("kb".equals(event.getId())) {
			Intent intents = new Intent(getActivity(), ChildMainActivity.class);
			intents.putExtra("permission", "1");
			intents.putExtra("title", event.getDisplayName());
			intents.putExtra("id", event.getId());
			startActivity(intents);
			getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
					R.anim.nux_slide_out_right);
		} else if ("61club".equals(event.getId()) || "headMaster".equals(event.getId())) {
			Intent intents = new Intent(getActivity(), ChildMainActivity.class);
			intents.putExtra("permission", "0");
			intents.putExtra("title", event.getDisplayName());
			intents.putExtra("id", event.getId());
			intents.putExtra("modle", "fragmentparentchildtabloid");
			startActivity(intents);
			getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
					R.anim.nux_slide_out_right);
		} else if ("Mall".equals(event.getId())) {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("weburl", PropertiesConfig.getMallUrl(getActivity()));
			intent.putExtra("title", SystemConfigManager.getInstance().AppSettings("Mall.title"));
			intent.putExtra("permission", SystemConfigManager.getInstance().AppSettings("Mall.permission"));
			startActivity(intent);
		}else if ("plazaActivity".equals(event.getId())) {
			Intent intents = new Intent(getActivity(),SquareMainActivity.class);
			intents.putExtra("permission", "0");
			intents.putExtra("title", event.getDisplayName());
			intents.putExtra("id", event.getId());
			intents.putExtra("modle", "main");
			// loc stays null when no fix is held or its first coordinate equals BaiduLocUtil.NONE,
			// so SquareMainActivity receives a null "loc" extra instead of the sentinel pair.
			double[] loc = null;
			if (BaiduLocUtil.getInstance().isLocation()) {
				loc = BaiduLocUtil.getInstance().getLocFormSelf();
				if(loc[0] == BaiduLocUtil.NONE){
					loc = null;
				}
			}
			intents.putExtra("loc", loc);
			startActivity(intents);
			getActivity().overridePendingTransition(R.anim.nux_slide_in_right,
					R.anim.nux_slide_out_right);
		} else {
			// Only targets starting with "web" open a page; any other unmatched entry is ignored.
			if (event.getTarget().startsWith("web")) {
				if (event.getParameters() == null
						|| event.getParameters().length() <= 0) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("weburl", event.getParameters());
				intent.putExtra("title", event.getDisplayName());
				intent.putExtra("permission", event.getPermission());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.nux_slide_in_right,
						R.anim.nux_slide_out_right);
			}
		}
	}

	@Override
	public void onSuccess(String flag, Object resultModle) {
		// getActivity() is null once the fragment is detached, and getView() once its view is
		// destroyed, so a late result is dropped.
		if (resultModle == null || !(resultModle instanceof HomeResponse)
				|| getActivity() == null || getView() == null) {
			return;
		}
		HomeResponse data = (HomeResponse) resultModle;

		List<HomeResponseData> list = data.getData();
		// A null or empty response leaves the current grid as it is instead of clearing it.
		if (list != null && list.size() > 0) {
			items.clear();
			for (HomeResponseData item : list) {
				// The "schoolList" entry is kept out of the grid and configures the header
				// instead.
				if ("schoolList".equals(item.getId())) {
					initSchoolList(item);
				} else {
					items.add(item);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets the header label to the entry's display name, or to an empty string when it is null. A
	 * target of "schoolList" opens NewContainerActivity of type "homeShool". Any other target
	 * needs coordinates: it uses the held fix when its first value is not NONE, and otherwise
	 * starts a fix whose result arrives in onfinish.
	 */
	private void initSchoolList(final HomeResponseData event) {
		TextView textView = (TextView) getView()
				.findViewById(R.id.fragment_name);
		textView.setText(event.getDisplayName() == null ? "" : event
				.getDisplayName());
		getView().findViewById(R.id.fragment_name_liner).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("schoolList".equals(event.getTarget())) {
							Intent intent = new Intent(getActivity(),
 									NewContainerActivity.class);
							intent.putExtra("title", event.getDisplayName());
							intent.putExtra("type", "homeShool");
							startActivity(intent);
						} else {
							if (BaiduLocUtil.getInstance().isLocation()) {
								double[] loc = BaiduLocUtil.getInstance()
										.getLocFormSelf();
								if (loc[0] != BaiduLocUtil.NONE) {
									toSchoolsList(loc, event.getDisplayName());
								} else {
									startLoc();
								}
							} else {
								startLoc();
							}
						}
					}
				});
	}

	/**
	 * Opens NewContainerActivity of type "shoolslist" with a fixed title and the coordinates as
	 * the "loc" extra.
	 */
	public void toSchoolsList(double[] loc, String displayName) {
		Intent intent = new Intent(getActivity(), NewContainerActivity.class);
		intent.putExtra("type", "shoolslist");
		intent.putExtra("title", "幼儿园列表");
		intent.putExtra("loc", loc);
		startActivity(intent);
	}

	@Override
	public void cancel(String flag) {

	}

	@Override
	public void onException(String flag, String exceptionMessage) {

	}

	/**
	 * Registers this fragment as the callback, so the result is delivered to onfinish.
	 */
	private void startLoc() {
		BaiduLocUtil.getInstance().start(this);
	}

	@Override
	public void onfinish(double[] loc) {
		// A first coordinate equal to NONE marks a failed fix; this shows a toast instead of
		// opening the list.
		if (loc[0] != BaiduLocUtil.NONE) {
			toSchoolsList(loc, null);
		} else {
			ToastShow.show(getActivity(),
					"获取地理位置失败，不能查看附近幼儿园列表");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Interrupts the pending home request when the fragment leaves its activity; onSuccess's
		// own null checks cover a result that arrives anyway.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		advertView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		advertView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		advertView.onDestroy();
	}

}
