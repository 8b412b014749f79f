/*
 * Checks a server for a newer app version, walks the user through updating, and reports back
 * through a Handler. updateInfo starts CheckVersionTask. The task tests the network, fetches and
 * parses the version JSON in the background into latestVersion, then on the UI thread chooses
 * between notifying the caller and showing the update dialog. The dialogs chain from the update
 * prompt to an optional non-Wi-Fi confirmation to startDownload. The flow ends in
 * handleDialogResult, which either sends message 5 to the handler or finishes the activity.
 */
package com.bralanor.mqtt.teacher.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.bralanor.ApiServiceClient;
import com.bralanor.mobile.util.NetworkHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.dto.v2.Version;
import com.itojoy.dto.v2.VersionDTO;

import java.lang.reflect.Type;

public class UpdateService {

	/**
	 * Sent to the server as the app name in each version check; it is static and not final, so
	 * other code can change it before updateInfo runs.
	 */
	public static String APP_NAME = "eye-teacher";
	private final String platformName = "ANDROID";
	private final String storeName = "GOOGLE_PLAY";
	/**
	 * The what value of the empty message sent to handler when the check ends without starting a
	 * download.
	 */
	private final int checkCode = 5;
	/**
	 * typeCode and resultCode pick the branch in handleDialogResult and must stay compile-time
	 * constants, because they serve as case labels there.
	 */
	private final int typeCode = 1;
	private final int resultCode = 0;

	private final String platformVersion = "1";
	private final String apiVersion = "1";

	private ApiServiceClient apiClient;
	private Handler handler;
	private Context context;
	private int versionCode;
	private String versionName;
	/**
	 * Set on the background thread only when the response parses and reports success, then read on
	 * the UI thread by handleVersionResult and the dialogs; it stays null when the check fails.
	 */
	private Version latestVersion;

	/**
	 * Reads the installed versionCode and versionName once, so each check reports the version
	 * current when this service was built. The context also hosts the dialogs and is cast to
	 * Activity when a download starts.
	 */
	public UpdateService(Context context, Handler handler,
                         ApiServiceClient apiServiceClient) {
		this.context = context;
		this.handler = handler;
		this.apiClient = apiServiceClient;
		PackageInfo pi = null;

		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionCode = pi.versionCode;
		versionName = pi.versionName;
	}

	/**
	 * Each call starts a new task; its result lands in the shared latestVersion field.
	 */
	public void updateInfo() {
		new CheckVersionTask().execute();
	}

	/**
	 * Looks up the named entry in the application's manifest meta-data bundle; if the package
	 * lookup fails, the result is null.
	 */
	private Object getMetaData(String channalName) {
		Object result = null;

		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			result = appInfo.metaData.get(channalName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	class CheckVersionTask extends AsyncTask<Void, Object, Void> {

		@Override
		protected void onPreExecute() {
			// 检查网络状态
			if (!NetworkHelper.isNetworkAvailable(context, false)) {
				// With no network the caller gets the check message at once instead of waiting for
				// the server, and the cancelled task sends no second one.
				handleDialogResult(resultCode);
				cancel(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.i("checkVersionTask", "start" + System.currentTimeMillis());
				Gson gson = new Gson();
				// Runs off the UI thread. Any exception here, including a null response or
				// malformed JSON, is swallowed by the catch below and leaves latestVersion as it
				// was.
				String versionJson = apiClient.checkVersion(platformName,
						APP_NAME, String.valueOf(versionCode), versionName);
				Log.i("checkVersionTask", "end" + System.currentTimeMillis());
				// An empty body skips parsing, so latestVersion stays null and the caller is only
				// notified.
				if (versionJson.length() > 0) {
					Type type = new TypeToken<VersionDTO>() {
					}.getType();
					VersionDTO jsonDTO = gson.fromJson(versionJson, type);
					// Data is stored only when the metadata flag reports success; otherwise the
					// post step treats the check as having found nothing.
					if (jsonDTO.get_metadata().isSucessful()) {
						latestVersion = jsonDTO.getData();
					}
				}
				Log.i("checkVersionTask", "jiexi" + System.currentTimeMillis());
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handleVersionResult(result);
		}

		protected void handleVersionResult(Void result) {
			// canShowUpdate returns true, so any record with return code "1" reaches
			// showUpdateDialog whatever its indicator; other records just notify the caller.
			if (latestVersion == null
					|| !latestVersion.getReturnCode().equals("1")) {
				handleDialogResult(resultCode);
			} else if (canShowUpdate()
					|| latestVersion.getIndicator().equals("1")) {
				showUpdateDialog();
			} else {
				handleDialogResult(resultCode);
			}
		}
	}

	private boolean canShowUpdate() {
		return true;
	}

	// 展示升级对话框
	private void showUpdateDialog() {
		// Indicator "1" means forced, "0" means optional and "2" shows no dialog at all, releasing
		// the caller at once.
		if (!latestVersion.getIndicator().equals("2")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("晨星有新版本 ！");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// Back and outside taps cannot close the dialog, so the user must press a button to
			// move on.
			builder.setCancelable(false);
			builder.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showWifiDialog();
						}
					});
			// A forced update adds no negative button, so the only way out is to upgrade.
			// Indicators other than "0" and "1" also get only the upgrade button and no message.
			if (latestVersion.getIndicator().equals("1")) {
				builder.setMessage(String.format(
						"晨星版本已经更新. 请安装新版本继续使用.\r\n %s",
						latestVersion.getVersionUpdateNews()));

			} else if (latestVersion.getIndicator().equals("0")) {
				builder.setMessage(String.format("%s",
						latestVersion.getVersionUpdateNews()));
				builder.setCancelable(false);
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								handleDialogResult(resultCode);
							}
						});

			}
			builder.show();

		} else {
			handleDialogResult(resultCode);
		}
	}

	// 判断是否wifi状态,升级提示框
	private void showWifiDialog() {
		// On Wi-Fi the update URL opens straight away; otherwise the user first confirms upgrading
		// over the current connection.
		if (NetworkHelper.isWifi(context)) {
			startDownload();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("晨星有新版本 ！");
			builder.setMessage("当前不是wifi状态或者wifi不可用，是否继续升级");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setCancelable(false);
			builder.setPositiveButton("立即升级",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startDownload();
						}
					});
			// A forced update again offers no way to decline.
			if (!latestVersion.getIndicator().equals("1")) {
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								handleDialogResult(resultCode);
							}
						});
			}
			builder.show();

		}
	}

	/**
	 * Hands the update URL to whichever app handles ACTION_VIEW, then finishes the activity
	 * instead of notifying the handler.
	 */
	private void startDownload() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(latestVersion.getVersionUpdateUrl()));
		context.startActivity(intent);
		handleDialogResult(typeCode);

	}

	/**
	 * resultCode (0) sends an empty message with what 5 so the caller knows the check is done.
	 * typeCode (1) finishes the hosting activity, which needs context to be an Activity. Any other
	 * value does nothing.
	 */
	private void handleDialogResult(int dialogResult) {
		switch (dialogResult) {
		case resultCode:
			handler.sendEmptyMessage(checkCode);
			break;
		case typeCode:
			((Activity) context).finish();
			break;
		default:
			break;
		}
	}

}
