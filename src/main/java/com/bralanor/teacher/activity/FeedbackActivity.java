/*
 * Lets the user type feedback and submit it from a menu action, with a hidden shortcut that fills
 * the box with build and server details. Submission runs on a pool thread through
 * SafeApiServiceClientImpl, and the result comes back to the UI thread through mHandler as message
 * 1 (success) or 0 (failure). The dialog field is shared between feedBackOption, which opens it,
 * and the handler, which dismisses it. The client field is created in onCreate, so the menu action
 * must not run before that.
 */
package com.bralanor.teacher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.mobile.util.CommonHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.utils.DialogUtil;
import com.bralanor.utils.ThreadPoolUtil;
import com.bralanor.utils.ToastShow;
import com.itojoy.AppInfo;
import com.itojoy.PropertiesConfig;
import com.itojoy.UmengUtil;
import com.itojoy.network.biz.SafeApiServiceClientImpl;

public class FeedbackActivity extends ChatBaseActivity {

	private EditText feedbackTextView;

	SafeApiServiceClientImpl client = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_feedback);

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		
		// Built once per onCreate and held by the text watcher, so the details reflect the config
		// at screen creation.
		final StringBuilder sb = new StringBuilder();
		sb.append("itojoy_info:").append("\n");
		sb.append("app_version_name=").append(AppInfo.getAppName(this)).append("\n");
		sb.append("app_version_code=").append(AppInfo.getAppCode(this)).append("\n");
		sb.append("host=").append(PropertiesConfig.getApiUrl()).append("\n");
		sb.append("mqtt_host=").append(PropertiesConfig.getMqttHost()).append("\n");
		
		actionbar.setTitle("意见反馈");
		feedbackTextView = (EditText)findViewById(R.id.content_edit_text);
		
		feedbackTextView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String txt = feedbackTextView.getText().toString().trim();
				// Typing exactly the trimmed word itojoy_info swaps the text for the diagnostic
				// block. The setText call fires afterTextChanged again, but the new multi-line
				// text no longer matches, so this does not loop.
				if(txt.equals("itojoy_info")) {
					feedbackTextView.setText(sb.toString());
				}
			}
		});
		
		client = new SafeApiServiceClientImpl();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.feedback, menu);

		MenuItem item = menu.findItem(R.id.action_feedback);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				String comment = feedbackTextView.getText().toString();
				// Blank or whitespace-only input shows a message and returns false without
				// sending. Non-blank input is sent untrimmed.
				if (comment.trim().length() <= 0) {
					CommonHelper.display(FeedbackActivity.this,
							getResources().getString(R.string.comment_empty));
					return false;
				} else {
					feedBackOption(comment);
				}
				return true;
			}

		});

		return true;
	}

	/**
	 * Assigned by feedBackOption and dismissed by mHandler; a second submit before the first
	 * finishes overwrites it.
	 */
	private Dialog dialog;

	private void feedBackOption(final String contents) {
		// The dialog is opened on the UI thread before the background work starts, so the handler
		// always has one to dismiss.
		dialog = DialogUtil.show(FeedbackActivity.this);

		ThreadPoolUtil.execute(new Runnable() {

			@Override
			public void run() {
				String access_token = EyeApplication.getInstance()
						.getAccessToken();
				String client_name = getClientName();
				String client_version = getClientVersion();
				boolean isFamily = PropertiesConfig.isFamily();
				String app_vision = getAppVision();

				// Blocks the pool thread for the network call; the boolean result is turned into
				// message 1 or 0 because UI work must happen on the main thread.
				if (client.commitFeedBack(contents, access_token, client_name,
						client_version, isFamily, app_vision)) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(0);
				}

			}
		});
	}

	/**
	 * Runs on the thread that created the activity. Message 0 dismisses the dialog and reports
	 * failure, leaving the text for a retry. Message 1 reports success and closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				DialogUtil.dismiss(dialog);
				ToastShow.show(FeedbackActivity.this, "提交意见失败");
				break;
			case 1:
				DialogUtil.dismiss(dialog);
				ToastShow.show(FeedbackActivity.this, "提交成功");
				finish();
				break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Returns the package's versionName, or an empty string when the lookup throws.
	 */
	public String getAppVision() {
		String ver = "";

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			ver = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ver;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard tied to the feedback box so it does not stay open after the
		// screen leaves the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(feedbackTextView.getWindowToken(), 0);
		
		// The page name must match the one passed to onPageStart in onResume so the analytics pair
		// up.
		UmengUtil.getInstance().onPageEnd("FeedBackActivity(意见反馈)");
		UmengUtil.getInstance().onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengUtil.getInstance().onPageStart("FeedBackActivity(意见反馈)");
		UmengUtil.getInstance().onResume(this);
	}

	public String getClientName() {
		return Build.MODEL;
	}

	public String getClientVersion() {
		return Build.VERSION.RELEASE;
	}
}
