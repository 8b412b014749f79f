/*
 * Lets the user pick a picture size (larger, default or small) and a video setting, and stores
 * each choice in its own SharedPreferences file. The current choice is shown by swapping row
 * backgrounds. The stored picture value is the name of a choice constant, not a size, and the
 * static getWithAndHeight turns it into two numbers. It prefers a size string from UmengUtil's
 * remote parameters and falls back to the built-in sizes. Picture rows go through the fragment's
 * own onClick and video rows through DoClick; both save first and then repaint the selection.
 */
package com.bralanor.teacher.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.bralanor.teacher.R;
import com.itojoy.UmengUtil;

public class FragmentPictureSetting extends Fragment implements
		View.OnClickListener {

	/**
	 * Serves as the preferences file name and also as the key inside it; the stored value is
	 * PICTRUE_CONFIG_L, PICTRUE_CONFIG_D or PICTRUE_CONFIG_S.
	 */
	public static final String PICTRUE_CONFIG = "pictrue_config";
	public static final String PICTRUE_CONFIG_L = "pictrue_config_l";
	/**
	 * Built-in sizes in the form number, "x", number, which getWithAndHeight splits apart.
	 */
	public static final String PICTRUE_CONFIG_L_VALUE = "400x600";
	public static final String PICTRUE_CONFIG_D = "pictrue_config_d";
	public static final String PICTRUE_CONFIG_D_VALUE = "200x300";
	public static final String PICTRUE_CONFIG_S = "pictrue_config_s";
	public static final String PICTRUE_CONFIG_S_VALUE = "100x150";

	public static final String VIDEO_CONFIG = "video_config";
	public static final String VIDEO_CONFIG_S = "video_config_s";
	public static final String VIDEO_CONFIG_DEFAUT = "video_config_defaut";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/* 得到该Fragment嵌套的视图 */
		return inflater.inflate(R.layout.fragment_picture_settings,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		View larger = getView().findViewById(R.id.larger);
		larger.setOnClickListener(this);

		View small = getView().findViewById(R.id.small);
		small.setOnClickListener(this);
		View defalt = getView().findViewById(R.id.defalt);
		defalt.setOnClickListener(this);

		getView().findViewById(R.id.vedio_small2).setOnClickListener(
				new DoClick());
		getView().findViewById(R.id.vedio_defalt).setOnClickListener(
				new DoClick());
		// Restores the saved picture choice on screen; any stored value other than the large or
		// small constant, including none at all, highlights the default row.
		String config = getConfig();
		View item = null;
		if (PICTRUE_CONFIG_L.equals(config)) {
			item = this.getView().findViewById(R.id.larger);
		} else if (PICTRUE_CONFIG_S.equals(config)) {
			item = this.getView().findViewById(R.id.small);
		} else {
			item = this.getView().findViewById(R.id.defalt);
		}
		updataUi(item);

		String videoConfig = getVideoConfig();
		View videoItem = null;
		if (VIDEO_CONFIG_DEFAUT.equals(videoConfig)) {
			videoItem = this.getView().findViewById(R.id.vedio_defalt);
		} else if (VIDEO_CONFIG_S.equals(videoConfig)) {
			videoItem = this.getView().findViewById(R.id.vedio_small2);
		} 
		updataVideoUi(videoItem);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Starts from the default choice, so a click from any view other than the three rows saves
		// the default.
		String config = PICTRUE_CONFIG_D;
		switch (v.getId()) {
		case R.id.larger:
			config = PICTRUE_CONFIG_L;
			break;
		case R.id.defalt:
			config = PICTRUE_CONFIG_D;
			break;
		case R.id.small:
			config = PICTRUE_CONFIG_S;
			break;
		default:
			break;
		}
		// Saves before repainting; commit writes synchronously, and its success flag is not used
		// here.
		setConfigLocal(config);
		updataUi(v);
	}

	private void updataUi(View v) {
		// Clears all three rows first and marks the clicked one last, so exactly one row shows the
		// selected background.
		getView().findViewById(R.id.larger).setBackgroundResource(
				R.drawable.ic_drugs_ok);
		getView().findViewById(R.id.small).setBackgroundResource(
				R.drawable.ic_drugs_ok);
		getView().findViewById(R.id.defalt).setBackgroundResource(
				R.drawable.ic_drugs_ok);
		v.setBackgroundResource(R.drawable.ic_drugs_ok_click);
	}

	private void updataVideoUi(View v) {
		getView().findViewById(R.id.vedio_defalt).setBackgroundResource(
				R.drawable.ic_drugs_ok);
		getView().findViewById(R.id.vedio_small2).setBackgroundResource(
				R.drawable.ic_drugs_ok);
		v.setBackgroundResource(R.drawable.ic_drugs_ok_click);
	}

	private String getConfig() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(PICTRUE_CONFIG, Context.MODE_PRIVATE);
		return sharedPreferences.getString(PICTRUE_CONFIG, PICTRUE_CONFIG_D);
	}

	private String getVideoConfig() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(VIDEO_CONFIG, Context.MODE_PRIVATE);
		return sharedPreferences.getString(VIDEO_CONFIG, VIDEO_CONFIG_DEFAUT);
	}

	private boolean setConfigLocal(String config) {
		SharedPreferences shared = getActivity().getSharedPreferences(
				PICTRUE_CONFIG, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shared.edit();
		editor.putString(PICTRUE_CONFIG, config);
		return editor.commit();
	}

	private boolean setVideoConfigLocal(String config) {
		SharedPreferences shared = getActivity().getSharedPreferences(
				VIDEO_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(VIDEO_CONFIG, config);
		return editor.commit();
	}

	/**
	 * For example, a stored PICTRUE_CONFIG_L maps to the remote key image_size_larger. If that
	 * parameter is missing, empty or rejected by getConfigFormatMatcher, defaults becomes
	 * "400x600" and the result is {400.0, 600.0}.
	 */
	public static float[] getWithAndHeight(Context context) {
		String config = context.getSharedPreferences(PICTRUE_CONFIG,
				Context.MODE_PRIVATE).getString(PICTRUE_CONFIG,
				PICTRUE_CONFIG_D);
		String umConfig = "image_size_defalt";
		if (PICTRUE_CONFIG_L.equals(config)) {
			umConfig = "image_size_larger";
		} else if (PICTRUE_CONFIG_S.equals(config)) {
			umConfig = "image_size_small";
		}
		String defaults = null;
		boolean umFormat = false;
		Object ums = UmengUtil.getInstance().getConfigParams(
				context, umConfig);
		if (ums != null && ums instanceof String) {
			defaults = (String) ums;
			if (!TextUtils.isEmpty(defaults)) {
				umFormat = UmengUtil.getInstance()
						.getConfigFormatMatcher(defaults);
			}
		}
		// The fallback uses the same choice mapping as the remote key, and any unknown choice is
		// treated as default.
		if (!umFormat) {
			if (PICTRUE_CONFIG_L.equals(config)) {
				defaults = PICTRUE_CONFIG_L_VALUE;
			} else if (PICTRUE_CONFIG_S.equals(config)) {
				defaults = PICTRUE_CONFIG_S_VALUE;
			} else {
				defaults = PICTRUE_CONFIG_D_VALUE;
			}
		}
		float[] result = new float[2];
		// Index 0 holds the number before the "x" and index 1 the number after it.
		String[] parts = defaults.split("x");
		result[0] = Float.valueOf(parts[0]);
		result[1] = Float.valueOf(parts[1]);
		return result;
	}


	@Override
	public void onPause() {
		super.onPause();
		UmengUtil.getInstance().onPageEnd("video_photo_set");
		UmengUtil.getInstance().onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking for this screen; onPause ends it under the same page name.
		UmengUtil.getInstance().onPageStart("video_photo_set");
		UmengUtil.getInstance().onResume(getActivity());
	}

	public class DoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// As in onClick, a view that is neither video row saves the default video choice.
			String config = VIDEO_CONFIG_DEFAUT;
			switch (v.getId()) {
			case R.id.vedio_small2:
				config = VIDEO_CONFIG_S;
				break;
			case R.id.vedio_defalt:
				config = VIDEO_CONFIG_DEFAUT;
				break;
			default:
				break;
			}
			setVideoConfigLocal(config);
			updataVideoUi(v);
		}
	}
}
