package com.bralanor.teacher.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.APIResponse;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

/**
 * Changes the password of the account given by the "account" extra: the old password and the new
 * one go to the server, which checks the old one.
 */
@ContentView(R.layout.account_change_password)
public class AccountChangePasswordActivity extends RoboSherlockFragmentActivity {

	@Inject
	ApiWebServiceClientImpl webServiceClient;

	@InjectView(R.id.password_account)
	TextView accountText;

	@InjectView(R.id.password_old)
	EditText oldPassword;

	@InjectView(R.id.password_new)
	EditText newPassword;

	@InjectView(R.id.password_submit)
	Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.title_change_password);
		accountText.setText(getIntent().getStringExtra("account"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	private void changePassword() {
		final String account = accountText.getText().toString();
		final String oldText = oldPassword.getText().toString();
		final String newText = newPassword.getText().toString();
		if (TextUtils.isEmpty(oldText) || TextUtils.isEmpty(newText)) {
			Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		submit.setEnabled(false);
		new RoboAsyncTask<APIResponse>(this) {

			@Override
			public APIResponse call() throws Exception {
				return webServiceClient.changePassword(account, oldText, newText);
			}

			@Override
			protected void onSuccess(APIResponse response) {
				if (!response.get_metadata().isSucessful()) {
					Toast.makeText(AccountChangePasswordActivity.this,
							response.get_metadata().getMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(AccountChangePasswordActivity.this, R.string.password_changed,
						Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			protected void onException(Exception e) {
				Toast.makeText(AccountChangePasswordActivity.this, R.string.error_news_load,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onFinally() {
				submit.setEnabled(true);
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
