/*
 * Hosts one user-editing fragment, picked by FragmentFactory from the "modle" extra. The title,
 * content, id and json extras are copied into that fragment's arguments, and the title also goes
 * on the action bar. Menu items go to the fragment first, and home closes the screen. onResume and
 * onPause bracket the screen with page tracking under the name "User".
 */
package com.bralanor.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.chat.activity.ChatBaseActivity;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.FragmentFactory;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.UmengUtil;

public class UserActivity extends ChatBaseActivity {	

	public static final String MODLE = "modle";
	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	private String mTitle = "";
	private String mContent = "";
	private String mModle = "";

	public static class Util {
		/**
		 * Starts a call to the given number through a tel: URI; for "12345" the URI is
		 * "tel:12345".
		 */
		public static void callPhone(Activity activity, String phone) {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
		}

	}

	/**
	 * Module name constants; each value is its constant's name in lower case.
	 */
	public static interface ModuleInterface {
		public static final String UPDATA_USER_NAME = "updata_user_name";			//	修改姓名					
		public static final String UPDATA_USER_NAME2 = "updata_user_name2";			//	修改昵称					
		public static final String UPDATA_USER_PHONE = "updata_user_phone";			//	修改手机					
		public static final String UPDATA_USER_JJ_PHONE = "updata_user_jj_phone";	//	修改紧急联系电话			
		public static final String UPDATA_USER_JJ_PHONE2 = "updata_user_jj_phone2";	//	修改紧急联系方式二			
		public static final String UPDATA_USER_JIANHUREN = "updata_user_jianhuren";	//	修改紧急联系人				
		public static final String UPDATA_USER_QQ = "updata_user_qq";				//	修改qq号
		public static final String UPDATA_USER_MAIL = "updata_user_mail";			//	修改邮箱
		public static final String UPDATA_USER_SEX = "updata_user_sex";				//	修改性别			
		public static final String UPDATA_USER_ADRESS = "updata_user_adress";		//	修改居住地址				

		public static final String UPDATA_SAFE_REMARK = "updata_safe_remark";		//	修改安全备注
	}
	private RoboSherlockFragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_container);
		
		// Extras are read on every creation, so a recreated screen builds the same fragment.
		mTitle = getIntent().getStringExtra(TITLE);
		mContent = getIntent().getStringExtra(CONTENT);
		mModle = getIntent().getStringExtra(MODLE);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(mTitle);

		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The fragment is created before its arguments are set, and the arguments are set before
		// the commit adds it.
		currentFragment = FragmentFactory.createUserFragmentInstance(mModle);
		Bundle b = new Bundle();
		b.putString(MODLE, mModle);
		b.putString(CONTENT,mContent);
		b.putString(TITLE,mTitle);
		// "id" and "json" are forwarded to the fragment as is, and this activity never reads them.
		b.putString("id",getIntent().getStringExtra("id"));
		b.putString("json", getIntent().getStringExtra("json"));
		
		currentFragment.setArguments(b );
		// replace swaps out whatever fragment sits in vp_pages, so each creation leaves just one
		// there.
		ft.replace(R.id.vp_pages, currentFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		
		
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The current fragment gets the item first; this needs onCreate to have run so the field
		// is set.
		if(!currentFragment.onOptionsItemSelected(item)){
			switch (item.getItemId()) {
				case android.R.id.home:
					finish();
					break;
				default:
					return false;
			}
		}
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page start is recorded before the resume call, and onPause reverses the order, so the
		// two calls nest.
		UmengUtil.getInstance().onPageStart("User");
		UmengUtil.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.getInstance().onPause(this);
		UmengUtil.getInstance().onPageEnd("User");
	}

	

}
