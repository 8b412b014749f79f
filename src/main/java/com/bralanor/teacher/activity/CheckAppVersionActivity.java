/*
 * Shows the details of one app release and a button that opens its update URL. The release shows
 * as a title made from the app name and version name, a release date and optional release notes.
 * The button opens the URL with a view intent. The Version object arrives as a serializable intent
 * extra on first launch. It is written back into the saved-state bundle under the same key, so a
 * recreated activity reads it from there instead. Page start and end events go to the analytics
 * helper on resume and pause.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.mqtt.teacher.service.UpdateService;
import com.bralanor.teacher.R;
import com.bralanor.utils.DataUtil;
import com.itojoy.UmengUtil;
import com.itojoy.dto.v2.Version;

public class CheckAppVersionActivity extends ChatBaseActivity
{

	private UpdateService service;

	private Version version;
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}

	};
	/**
	 * Key shared by the launching intent extra and the saved-state bundle; callers must put a
	 * Version object under it.
	 */
	public final static String INTENT_OBJ = "version";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_app);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("版本更新");
		// A null bundle means a fresh launch, so the intent supplies the version; after recreation
		// the copy stored by onSaveInstanceState is used instead.
		if (savedInstanceState == null)
		{
			version = (Version) getIntent().getSerializableExtra(INTENT_OBJ);
		} else
		{
			version = (Version) savedInstanceState
					.getSerializable(INTENT_OBJ);
		}

		TextView verion_app_info = (TextView) findViewById(R.id.verion_app_info);

		TextView verion_app_data = (TextView) findViewById(R.id.verion_app_data);

		TextView version_app_text = (TextView) findViewById(R.id.version_app_text);

		View version_app_updata = findViewById(R.id.version_app_updata);

		version_app_updata.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getVersionUpdateUrl()));
				startActivity(intent);
			}
		});

		if (version != null)
		{
			// The title joins the app name, a literal V and the version name, so a version name of
			// 2.1 reads as the app name followed by V2.1.
			String versionStr = getString(R.string.app_name) + "V" + version.getVersionName();

			// The release date is kept as a long and turned into text by DataUtil before the label
			// is put in front of it.
			String date = "发布日期 ： " + DataUtil.convert2String(version.getReleaseDateFormatLong());

			verion_app_info.setText(versionStr == null ? "" : versionStr);

			verion_app_data.setText(date == null ? "" : date);

			String versionInfo = version.getVersionUpdateNews();

			version_app_text.setText(versionInfo);
			// The notes view is hidden when the notes are null or empty, so no blank area is left
			// under the date.
			version_app_text.setVisibility(TextUtils.isEmpty(versionInfo)?View.GONE:View.VISIBLE);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// The base class gets the first chance at the item; only when it declines does the Home/Up
		// button close this screen.
		boolean retvalue = super.onOptionsItemSelected(item);
		if (!retvalue)
		{
			switch (item.getItemId())
			{
			case android.R.id.home:
				finish();
				retvalue = true;
				break;
			default:
				retvalue = false;
				break;
			}
		}
		return retvalue;
	}
	public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Stores the version under the same key the intent used, so onCreate can restore it with one
	// lookup.
	outState.putSerializable(INTENT_OBJ, version);
	};
	
	public void onPause()
	{
		super.onPause();
		// The page name here must match the one passed in onResume so the analytics helper can
		// pair the start and end of a visit.
		UmengUtil.getInstance().onPageEnd("checkVersion");
		UmengUtil.getInstance().onPause(this);
	};

	public void onResume()
	{
		super.onResume();
		UmengUtil.getInstance().onPageStart("checkVersion");
		UmengUtil.getInstance().onResume(this);
	};

}
