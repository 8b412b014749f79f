/*
 * Edits one text profile field and returns the new value to the hosting activity. The "title"
 * argument decides which of two EditTexts is shown: titles containing 手机, 电话 or QQ use the digit
 * field, and all others use the plain field. edit points at whichever field is shown, so the
 * keyboard can be hidden from it. The "modle" argument picks the length limits and the checks in
 * isCanEmpty. The menu save validates first and, only if the input passes, returns the visible
 * field's text under the modle key; the home button finishes without saving.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.teacher.R;
import com.bralanor.utils.ToastShow;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.itojoy.PropertiesConfig;
import com.itojoy.UmengUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentUserUpdata extends RoboSherlockFragment {

	public String title;
	public String modle;
	public String content;

	public EditText editText;
	public EditText digital;

	public EditText edit;
 
	/**
	 * True when the digit field is the visible one. It is set in onActivityCreated and read by
	 * onSave when choosing which text to return.
	 */
	public boolean isShowDigita;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			title = getArguments().getString("title");
			content = getArguments().getString("content");
			modle = getArguments().getString("modle");
		}
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_updata, container, false);

		editText = (EditText) view.findViewById(R.id.updata_user_editText);
		digital = (EditText) view.findViewById(R.id.updata_user_Digital_editText);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		isShowDigita = false;
		if (title != null && (title.contains("手机") || title.contains("电话") || title.contains("QQ"))) {
			isShowDigita = true;
		}

		digital.setVisibility(isShowDigita?(View.VISIBLE) :(View.GONE));
		editText.setVisibility(!isShowDigita ? View.VISIBLE : View.GONE);

		// The starting content goes only into the visible field, and the hidden one is emptied.
		digital.setText(isShowDigita ? content : "");
		editText.setText(isShowDigita ? "" : content);
		edit = isShowDigita ? digital : editText;

		// "updata_user_name" matches this first branch and gets a 20-character limit, so the
		// 6-character branch below runs only for "updata_user_name2".
		if ("updata_user_qq".equals(modle) || "updata_user_name".equals(modle) || "updata_safe_remark".equals(modle)) {
			digital.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

			// In the family build the remark screen loses its save item, leaving only the home
			// button, which finishes without saving.
			if ("updata_safe_remark".equals(modle) && PropertiesConfig.isFamily()) {
				setHasOptionsMenu(false);
			}
		} else if ("updata_user_name".equals(modle) || "updata_user_name2".equals(modle)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		} else if ("updata_user_adress".equals(modle)) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.feedback, menu);
		MenuItem menuItem = menu.findItem(R.id.action_feedback);
		menuItem.setTitle("保存");

		menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onSave();
				// closeBoard uses edit's window token, which is set in onActivityCreated, and it
				// runs after onSave may already have finished the activity.
				closeBoard(getActivity());
				return true;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			closeBoard(getActivity());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onSave() {
		// When validation fails, isCanEmpty has already shown the toast, and the screen stays open
		// for correction.
		if (isCanEmpty()) {
			Intent intent = new Intent();
			intent.putExtra(modle, isShowDigita ? digital.getText().toString() : editText.getText().toString());
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	public void closeBoard(Activity activity) {
		if (activity != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}

	/**
	 * Returns true when the input passes. It builds a message for the current modle and treats an
	 * empty message as valid; for example, "updata_user_phone" with the text "abc" fails the
	 * mobile regex and shows the invalid-number toast.
	 */
	public boolean isCanEmpty() {
		String toast = "";
		if ("updata_user_phone".equals(modle)) {
			if (TextUtils.isEmpty(digital.getText())) {
				toast = "手机号码不能为空";
			} else if (!matcherNum(digital.getText().toString())) {
				toast = "请输入正确的手机号码";
			}
		} if ("updata_user_jj_phone".equals(modle)) {
			if (TextUtils.isEmpty(digital.getText())) {
				toast = "电话号码不能为空";
			}
		} else if ("updata_user_name".equals(modle)) {
			if (TextUtils.isEmpty(editText.getText())) {
				toast = "姓名不能为空";
			}
		} else if ("updata_user_jianhuren".equals(modle)) {
			if (TextUtils.isEmpty(editText.getText())) {
				toast = "紧急联系人不能为空";
			}
		}

		boolean valid = TextUtils.isEmpty(toast);
		if (!valid)
			ToastShow.show(getActivity(), toast);
		return valid;
	}

	public boolean matcherNum(String phone){
		// The pattern is compiled on each call from the regex that UmengUtil supplies, and
		// matches() needs the whole string to fit, so surrounding spaces make the number fail.
		Pattern p = Pattern.compile(UmengUtil.getInstance().getRegularMobile(getActivity()));  
		Matcher m = p.matcher(phone);  
		return m.matches();
	}
}
