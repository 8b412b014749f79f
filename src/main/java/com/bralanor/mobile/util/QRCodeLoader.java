/*
 * bind() runs a Roboguice async task. Its call() runs on a background thread: it fetches the PNG
 * into the cache file when absent and decodes it. Then onSuccess() or onException() runs on the UI
 * thread.
 */
package com.bralanor.mobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.bralanor.teacher.EyeApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.inject.Inject;
import com.itojoy.PropertiesConfig;

import java.io.File;

import roboguice.util.RoboAsyncTask;

/**
 * Shows the logged-in user's QR code, which the server makes as a PNG at /me/qrcode. A downloaded
 * code is kept in the app's cache directory, one file per user, until the cache is cleared.
 */
public class QRCodeLoader {

	private final Context context;

	@Inject
	public QRCodeLoader(Context context) {
		this.context = context;
	}

	/**
	 * Shows the QR code of the user uid in view; a failed load leaves the view as it is.
	 */
	public void bind(final ImageView view, final String uid) {
		new RoboAsyncTask<Bitmap>(context) {

			@Override
			public Bitmap call() throws Exception {
				// Each uid has its own file, so one user's cached code is not shown for another.
				File file = new File(context.getCacheDir(), "qrcode-" + uid + ".png");
				if (!file.exists()) {
					// The request carries the app's current token in the access_token header.
					HttpRequest request = HttpRequest.get(PropertiesConfig.getApiUrl() + "/me/qrcode")
							.header("access_token", EyeApplication.getInstance().getAccessToken());
					if (!request.ok())
						throw new Exception("QR code: HTTP " + request.code());
					// The file is written only after a success status, so an error reply is not
					// cached.
					request.receive(file);
				}
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap == null)
					file.delete();
				return bitmap;
			}

			@Override
			protected void onSuccess(Bitmap bitmap) {
				if (bitmap != null)
					view.setImageBitmap(bitmap);
			}

			@Override
			protected void onException(Exception e) {
				Log.d("QRCodeLoader", "QR code load failed", e);
			}
		}.execute();
	}
}
