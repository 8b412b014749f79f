/*
 * A startup screen that records device details and then sends the user to the next screen after a
 * short delay. onCreate loads the stored access token and passes the OS release, the ANDROID_ID
 * and the screen size to the application. The first onStart starts a background thread that waits
 * 500 ms and then asks the UI handler to begin the update check. The handler controls every step
 * after that: it builds the UpdateService, chooses the next activity on ID_ALL_COMPLETED, and
 * kills the process on -1.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.mqtt.teacher.service.UpdateService;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.utils.DataUpdataUtil;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.inject.Inject;
import com.itojoy.PropertiesConfig;

public class WelcomeActivity extends RoboSherlockActivity
{
	@Inject
	ApiWebServiceClientImpl webServiceClient;

	private final int ID_ALL_COMPLETED = 5;
	private final int ID_DIALOG_NETWORK_ERROR = 9;
	private final int ID_DIALOG_UPDATE = 10;

	/**
	 * The handler is created with the activity on the main thread, so its cases run on the UI
	 * thread and can start activities. The background thread reaches it only through messages.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_ALL_COMPLETED:
				// This check runs before setFirst marks the launch, so it sees the state from
				// before this launch.
				if (DataUpdataUtil.isFirst(WelcomeActivity.this)) {
					startActivity(new Intent(WelcomeActivity.this,
							WelcomeSplashActivity.class));
				} else {
					if (mApplication.mAccessTokenManager.isAccessTokenExist()
							&& !mApplication.mAccessTokenManager
									.isExpireAccessToken()) {
						startActivity(new Intent(WelcomeActivity.this,
								HomeActivity.class));
					} else {
						startActivity(new Intent(WelcomeActivity.this,
								LoginActivity.class));
					}
				}
				DataUpdataUtil.setFirst(WelcomeActivity.this);
				WelcomeActivity.this.finish();
				break;
			case ID_DIALOG_UPDATE:
				mUpdateService = new UpdateService(WelcomeActivity.this,
						handler, webServiceClient);
				mUpdateService.updateInfo();
				break;
			case -1:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
		}
	};

	private boolean isSecondCall;
	private EyeApplication mApplication;

	private UpdateService mUpdateService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		DisplayMetrics dm = new DisplayMetrics();
		WelcomeActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		mApplication = (EyeApplication) getApplication();
		mApplication.mAccessTokenManager.initAccessToken();
		mApplication.setOsEnv(Build.VERSION.RELEASE, Settings.Secure.getString(
				getContentResolver(), Settings.Secure.ANDROID_ID),
				String.valueOf(dm.widthPixels),
				String.valueOf(dm.heightPixels));

		PropertiesConfig.init(getApplicationContext());
	}

	private void nextStep(int id) {
		switch (id) {
		case ID_DIALOG_UPDATE:
			handler.sendEmptyMessage(ID_ALL_COMPLETED);
			break;
		default:
			handler.sendEmptyMessage(ID_DIALOG_UPDATE);
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// isSecondCall stops a later onStart, such as one after returning from the background,
		// from starting the delayed sequence again.
		if (!isSecondCall) {
			startApp();
		}
	}

	private void startApp() {
		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(500);
				} catch (InterruptedException ee) {
				}
				// This message has what 0, which matches no case in the handler. nextStep(-1) then
				// falls to the default branch and sends ID_DIALOG_UPDATE.
				handler.sendMessage(handler.obtainMessage());
				nextStep(-1);
			}
		}).start();

		isSecondCall = true;
	}

}
