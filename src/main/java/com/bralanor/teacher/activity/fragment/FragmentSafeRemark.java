/*
 * Edits a remark and, on save, posts it in the background through SafeApiServiceClientImpl. The id
 * and a JSON template come from the fragment arguments, and the edited text replaces the {json}
 * placeholder in the template to form the request body. In family builds the menu is not shown and
 * the text field is disabled, so the remark can only be read.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.mobile.util.ToastUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.utils.DialogUtil;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v3.CommentResponse;
import com.itojoy.network.biz.SafeApiServiceClientImpl;
import com.itojoy.pay.util.ToastViewUtil;

import roboguice.util.RoboAsyncTask;

public class FragmentSafeRemark extends FragmentUserUpdata {
	private String id;
	private String json;
	private Dialog dialog;
	private SafeApiServiceClientImpl clinet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.id = getArguments().getString("id");
			this.json = getArguments().getString("json");
		}
		this.clinet = new SafeApiServiceClientImpl();
		setHasOptionsMenu(!PropertiesConfig.isFamily());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		editText.setFocusable(!PropertiesConfig.isFamily());
		editText.setEnabled(!PropertiesConfig.isFamily());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Reuses the inherited feedback menu item as the save action by changing its title.
		MenuItem item = menu.findItem(R.id.action_feedback);
		item.setTitle("保存");
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				// The progress dialog is dismissed on both the failure path and the success path
				// below.
				dialog=DialogUtil.show(getActivity(), "备注", "正在上传备注");
				new RoboAsyncTask<CommentResponse>(getActivity()) {
					@Override
					public CommentResponse call() throws Exception {
						String body=json.replace("{json}",editText.getText().toString());
						CommentResponse response=clinet.postRemark(id, body, EyeApplication.getInstance().getAccessToken());
						// Turning a missing or unsuccessful response into an exception sends every
						// failure to onException, which shows the exception's message.
						if (response == null || response.get_metadata() == null) {
							throw new Exception("网络错误!");
						} else if (!response.get_metadata().isSucessful()) {
							throw new Exception(response.get_metadata().getMessage());
						}
						return response;
					}
					
					@Override
					protected void onException(Exception e) throws RuntimeException {
						DialogUtil.dismiss(dialog);
						ToastUtils.show(getActivity(), e.getMessage());
					}

					@Override
					public void onSuccess(CommentResponse t) {
						ToastViewUtil.toastView(getActivity(), t);
						DialogUtil.dismiss(dialog);
						// onSave and closeBoard run only after the server has confirmed the
						// upload.
						onSave();
						closeBoard(getActivity());
					}
				}.execute();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

}
