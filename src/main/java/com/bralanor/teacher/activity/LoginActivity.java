/*
 * The two fields are checked first, and then the login call runs off the main thread while the
 * button is disabled, so a second tap cannot start a parallel request. A successful response is
 * stored in the application before the screen closes. Every failure leaves the screen open for
 * another try.
 */
package com.bralanor.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.LoginResponse;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Logs the teacher in with account and password. The token and the user go to the token manager
 * and EyeApplication.initialData; started for a result it answers RESULT_OK, otherwise it opens
 * HomeActivity.
 */
@ContentView(R.layout.login)
public class LoginActivity extends RoboSherlockFragmentActivity {

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	@InjectView(R.id.login_account)
	EditText accountText;

	@InjectView(R.id.login_password)
	EditText passwordText;

	@InjectView(R.id.login_button)
	Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces in a password are kept; an
		// account of only spaces becomes empty and is refused.
		final String account = accountText.getText().toString().trim();
		final String password = passwordText.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The button is enabled again in onFinally, whether the call succeeds, is refused or
		// throws.
		loginButton.setEnabled(false);
		new RoboAsyncTask<LoginResponse>(this) {

			@Override
			public LoginResponse call() throws Exception {
				return webServiceClient.login(account, password);
			}

			@Override
			protected void onSuccess(LoginResponse response) {
				// A refusal shows the server's message and keeps the screen open.
				if (!response.get_metadata().isSucessful()) {
					Toast.makeText(LoginActivity.this,
							response.get_metadata().getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				EyeApplication app = EyeApplication.getInstance();
				// The token and the initial data are stored before finish, so whatever opens next
				// already sees the logged-in state.
				app.mAccessTokenManager.saveAccessToken(response.getData());
				app.setInitialData(response.getData());
				// getCallingActivity is non-null only when this screen was started with
				// startActivityForResult.
				if (getCallingActivity() != null) {
					setResult(RESULT_OK);
				} else {
					startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				}
				finish();
			}

			@Override
			protected void onException(Exception e) {
				// Every exception, a network failure included, shows the same bad-login message.
				Toast.makeText(LoginActivity.this, R.string.sign_in_error_bad_login,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFinally() {
				loginButton.setEnabled(true);
			}
		}.execute();
	}
}
