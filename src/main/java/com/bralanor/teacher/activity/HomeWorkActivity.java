/*
 * Hosts one fragment chosen by a type string, along with a title and parameter string, all passed
 * in by the launching Intent. onCreate reads key, title, type and parameters from the Intent on
 * first launch, or from the saved Bundle after recreation. It then sets the action bar title and
 * hands type, title and parameters to the factory-built fragment as arguments. onSaveInstanceState
 * writes the same four keys back so the next onCreate can rebuild identically. Activity results
 * are forwarded to the share utility so share flows started from the fragment can finish.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.childcare.UmengShareUtil;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentFactory;
import com.itojoy.network.sync.log.LogUtil;

public class HomeWorkActivity extends ChatBaseActivity {

	private String mKey = "";
	private String mTitle = "";
	private String mType = "";
	private Object mData = null;
	private String mParameters = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
		LogUtil.debug("HomeWorkActivity  onCreate");
		
		// A null bundle means a fresh launch, so the Intent extras are used; otherwise the values
		// saved by onSaveInstanceState win.
		if (savedInstanceState == null) {
			mKey = getIntent().getStringExtra("key");
			mTitle = getIntent().getStringExtra("title");
			mType = getIntent().getStringExtra("type");
			mParameters = getIntent().getStringExtra("parameters");
		} else {
			mKey = savedInstanceState.getString("key");
			mTitle = savedInstanceState.getString("title");
			mType = savedInstanceState.getString("type");
			mParameters = savedInstanceState.getString("parameters");
		}
		LogUtil.debug("HomeWorkActivity  onCreate " + "mKey = " + (mKey != null ? mKey : "") + " mTitle =" + mTitle +
				" type = " + mType + " mParameters =" + mParameters);
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setDisplayUseLogoEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setTitle(mTitle);
	
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The factory picks the fragment class from mType; the same three values are also set as
		// arguments so the fragment can read them.
		Fragment fragment = FragmentFactory.createInstanceFragment(mType);
		Bundle args = new Bundle();
		args.putString("type", mType);
		args.putString("title", mTitle);
		args.putString("parameters", mParameters);
		fragment.setArguments(args);
		// replace, rather than add, runs on every onCreate, including after recreation, so a
		// restored fragment in vp_pages is swapped for a new one.
		ft.replace(R.id.vp_pages,fragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	private Intent getDefaultIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		return intent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null key is stored as an empty string, so after recreation mKey is never null even if
		// the Intent lacked it.
		outState.putString("key", (mKey != null ? mKey : ""));
		outState.putString("title", mTitle);
		outState.putString("type", mType);
		outState.putString("parameters", mParameters);
		LogUtil.debug("HomeWorkActivity  " + "mKey = " + (mKey != null ? mKey : "") + " mTitle =" + mTitle +
				" type = " + mType + " mParameters =" + mParameters);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)   
	{   
	    super.onActivityResult(requestCode, resultCode, data);   
	    // Forwarded after the superclass so the share flow gets every result, whatever its request
	    // code.
	    UmengShareUtil.getInstance().callback(requestCode, resultCode, data);
	}
}
