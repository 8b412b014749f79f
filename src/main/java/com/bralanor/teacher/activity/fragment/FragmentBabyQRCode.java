/*
 * Shows one ImageView, scaled to fit inside without cropping, which QRCodeLoader fills for the
 * logged-in user's uid.
 */
package com.bralanor.teacher.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralanor.mobile.util.QRCodeLoader;
import com.bralanor.teacher.EyeApplication;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.google.inject.Inject;

/**
 * The baby's QR code page of the settings: the logged-in user's QR code, centred.
 */
public class FragmentBabyQRCode extends RoboSherlockFragment {

	@Inject
	QRCodeLoader qrCodeLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView view = new ImageView(getActivity());
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// String.valueOf turns the uid into the text that is handed to the loader, whatever type
		// getmUid returns.
		qrCodeLoader.bind(view, String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid()));
		return view;
	}
}
