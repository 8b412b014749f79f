/*
 * Tests the teacher's profile screen, the child profile screen, the single-field editor
 * UserActivity and the password change. They check both what the screens show and what the
 * ServerRule store holds afterwards. Avatar tests register Gallery, a content provider whose
 * static picked field decides whether a query answers a file path. That field must be set before
 * the screen resolves the returned Uri. clickMenuItem has the activity fill a RoboMenu itself, so
 * the activity's own item listeners run. unloaded stops the server for the rest of a test so that
 * screens can be checked without their profile data.
 */
package com.bralanor.teacher;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.activity.AccountChangePasswordActivity;
import com.bralanor.teacher.activity.SignUpChildenManagerActivity;
import com.bralanor.teacher.activity.SignUpPersonalActivity;
import com.bralanor.teacher.activity.UserActivity;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.bralanor.teacher.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, my avatar, the child profile with its QR code, the field editors and the password,
 * against the seed teacher (王老师, female, mobile 13800000001) and her kid 小明 (male).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Each test gets a fresh server and store.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Runs before each test; the tests expect the seed teacher's session.
	 */
	@Before
	public void login() throws Exception {
		rule.login();
	}

	/** Clicks an options-menu item as the action bar does: its click listener runs. */
	static void clickMenuItem(Activity activity, int id) {
		// The activity fills the menu through onCreatePanelMenu as the window would. findItem
		// returns null, and the cast-and-click then throws, when the activity did not add that id.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		((RoboMenuItem) menu.findItem(id)).click();
	}

	/**
	 * The tests take the seed teacher to be the first entry in "users".
	 */
	private JsonObject teacher() {
		return rule.server.store().getAsJsonArray("users").get(0).getAsJsonObject();
	}

	private static EditText edit(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	/**
	 * The seed full name appearing in the field shows that the profile reply has been applied, so
	 * later edits are not overwritten by the load.
	 */
	private static SignUpPersonalActivity loadedProfile() {
		final SignUpPersonalActivity profile = Robolectric.setupActivity(SignUpPersonalActivity.class);
		waitUntil(() -> "王老师".equals(edit(profile, R.id.person_setting_txt_name).getText().toString()));
		return profile;
	}

	@Test
	public void editAndSaveMyProfile() {
		final SignUpPersonalActivity profile = loadedProfile();
		// Loaded from the seed: the mobile number, and the female radio checked.
		assertEquals("13800000001", edit(profile, R.id.person_setting_edit_cell_phone).getText().toString());
		assertTrue(((RadioButton) profile.findViewById(R.id.radioFemale)).isChecked());
		edit(profile, R.id.person_setting_txt_name).setText("王丽");
		edit(profile, R.id.person_setting_edit_mail).setText("li@school.example");
		((RadioButton) profile.findViewById(R.id.radioMale)).setChecked(true);
		// Saving posts the profile and finishes with RESULT_OK once the server answers, so
		// finishing is awaited.
		clickMenuItem(profile, R.id.action_save);
		waitUntil(profile::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertEquals("王丽", teacher().get("fullName").getAsString());
		assertEquals("li@school.example", teacher().get("email").getAsString());
		// The male radio is stored as sex "1", the same value the kid's record uses for a boy.
		assertEquals("1", teacher().get("sex").getAsString());
		// lastName is the first character of the new full name.
		assertEquals("王", teacher().get("lastName").getAsString());
		// The access-token manager's cached name follows the save without logging in again.
		assertEquals("王丽", EyeApplication.getInstance().mAccessTokenManager.getmFullName());
		// the app starts again: the login data put back holds the new name
		EyeApplication.getInstance().onCreate();
		assertEquals("王丽", EyeApplication.getInstance().initialData.getFullName());
	}

	/** The gallery's answer: the file path of the picked picture, or no row when none. */
	public static class Gallery extends ContentProvider {
		static String picked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The query ignores the Uri, projection and selection and always has the one DATA
			// column, with one row holding picked or no row when picked is null.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if (picked != null)
				cursor.addRow(new Object[] { picked });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells Android the provider is ready.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as a PNG, whatever it names.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not stored: insert answers the Uri it got, and delete and update report 0
			// rows.
			return uri;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changeTheAvatar() throws Exception {
		// A 120×120 PNG in the app's files directory, so the screen's path lookup finds a real,
		// decodable image.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.picked = picture.getAbsolutePath();
		// The authority "gallery.test" matches the content Uri returned below, so the screen's
		// query reaches Gallery.
		Robolectric.buildContentProvider(Gallery.class).create("gallery.test");

		SignUpPersonalActivity profile = loadedProfile();
		profile.findViewById(R.id.person_setting_img_head).performClick();
		// Item 0 of the avatar dialog picks from the gallery with ACTION_GET_CONTENT; item 1 takes
		// a photo.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/head.png")));
		// The upload runs after the result comes back, so its success toast is awaited.
		waitUntil(() -> "更新头像成功!".equals(ShadowToast.getTextOfLatestToast()));

		// The stored picture URL must match both the token manager's cached value and a fresh
		// getme reply.
		String url = teacher().get("pic").getAsString();
		assertEquals(url, EyeApplication.getInstance().mAccessTokenManager.getPic());
		assertEquals(url, new ApiWebServiceClientImpl().getme(null, null, null, null).getData().getPic());
		// the server keeps the uploaded picture, a shrunken JPEG copy of the picked one
		byte[] served = HttpRequest.get(url).bytes();
		// 0xFF 0xD8 is the start-of-image marker every JPEG opens with.
		assertEquals(0xFF, served[0] & 0xFF);
		assertEquals(0xD8, served[1] & 0xFF);
	}

	@Test
	public void editAndSaveTheChildProfileAndItsQrCodeShows() {
		final SignUpChildenManagerActivity child = Robolectric.setupActivity(SignUpChildenManagerActivity.class);
		final ImageView qrCode = (ImageView) child.findViewById(R.id.person_setting_img_qr_code);
		// The name and the QR bitmap arrive separately, so both are awaited before the checks.
		waitUntil(() -> "小明".equals(edit(child, R.id.person_setting_txt_name).getText().toString())
				&& qrCode.getDrawable() != null);
		// The QR bitmap is 240 pixels wide.
		assertEquals(240, ((BitmapDrawable) qrCode.getDrawable()).getBitmap().getWidth());
		assertTrue(((RadioButton) child.findViewById(R.id.radioMale)).isChecked());
		assertEquals("张爸爸", edit(child, R.id.person_setting_edit_parent).getText().toString());
		edit(child, R.id.person_setting_edit_nick).setText("小明明");
		edit(child, R.id.person_setting_edit_urgency_contact).setText("13900000099");
		// Saving posts the kid's profile and finishes with RESULT_OK once the server answers.
		clickMenuItem(child, R.id.action_save);
		waitUntil(child::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		// The seed has one kid profile, the first in "kidProfiles".
		JsonObject kid = rule.server.store().getAsJsonArray("kidProfiles").get(0).getAsJsonObject();
		assertEquals("小明明", kid.get("nickName").getAsString());
		assertEquals("13900000099", kid.get("emergencyPhone").getAsString());
		// saved as loaded: still a boy
		assertEquals(1, kid.get("sex").getAsInt());
	}

	/** Taps the avatar and chooses the pick dialog's item; answers the intent started. */
	private static Intent chooseAvatarSource(Activity screen, int which) {
		// which is the dialog row: 0 starts the gallery pick and 1 starts the camera. The started
		// intent is returned so its result can be answered under it.
		screen.findViewById(R.id.person_setting_img_head).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void aGalleryAnswerWithoutAFileIsRefused() {
		// With picked null the Gallery cursor has no row, so the Uri resolves to no file path and
		// the screen refuses it with a toast instead of uploading.
		Gallery.picked = null;
		Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
		SignUpPersonalActivity profile = loadedProfile();
		shadowOf(profile).receiveResult(chooseAvatarSource(profile, 0), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery.test/head.png")));
		assertEquals("选择图片文件不正确", ShadowToast.getTextOfLatestToast());
	}

	/** Takes a photo while the screen is made anew, as a device short of memory does. */
	private static void takeAPhotoAcrossARecreate(Class<? extends Activity> screen, String uploaded)
			throws Exception {
		// A real PNG for the screen to find once the photo's result comes back.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
		ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.picked = picture.getAbsolutePath();
		// "media" is MediaStore's authority, so the screen's MediaStore queries land on Gallery
		// and answer picked.
		Robolectric.buildContentProvider(Gallery.class).create("media");
		// External storage is reported mounted so the camera option can go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Intent shot = chooseAvatarSource(controller.get(), 1);
		// recreate destroys the screen and builds a new instance from its saved state, as when the
		// system reclaims it while the camera runs.
		controller.recreate();
		// The camera answers with null data, so the new instance must find the photo from what it
		// saved before it was destroyed.
		shadowOf(controller.get()).receiveResult(shot, Activity.RESULT_OK, null);
		// Each screen has its own success toast, passed in by the caller.
		waitUntil(() -> uploaded.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aPhotoTakenWhileMyProfileIsMadeAnewIsUploaded() throws Exception {
		takeAPhotoAcrossARecreate(SignUpPersonalActivity.class, "更新头像成功!");
	}

	@Test
	public void aPhotoTakenWhileTheChildProfileIsMadeAnewIsUploaded() throws Exception {
		takeAPhotoAcrossARecreate(SignUpChildenManagerActivity.class, "上传图片成功!");
	}

	/** Opens the screen while the server is down, so that its profile does not load. */
	private <T extends Activity> T unloaded(Class<T> screen) {
		// The server stays down for the rest of the test, so nothing that needs it can follow.
		rule.server.stop();
		T activity = Robolectric.setupActivity(screen);
		// A toast of any kind shows that the failed load has been reported.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return activity;
	}

	/** Taps the date field and sets the date in the picker it opens; answers the field's text. */
	private static String pickDate(Activity screen, int year, int month, int day) {
		TextView field = (TextView) screen.findViewById(R.id.person_setting_edit_birthday);
		field.performClick();
		// DatePickerDialog extends AlertDialog, so the latest alert dialog is the picker.
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The month is zero-based as in Calendar: passing 4 shows 05 in the field's text.
		picker.updateDate(year, month, day);
		// Calling onClick with BUTTON_POSITIVE applies the date without looking up a button.
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		return field.getText().toString();
	}

	@Test
	public void aBirthdayIsPickedThoughMyProfileDidNotLoad() {
		assertEquals("2015-05-13", pickDate(unloaded(SignUpPersonalActivity.class), 2015, 4, 13));
	}

	@Test
	public void aBirthDateIsPickedThoughTheChildProfileDidNotLoad() {
		assertEquals("2015-05-13", pickDate(unloaded(SignUpChildenManagerActivity.class), 2015, 4, 13));
	}

	@Test
	public void thePasswordScreenOpensThoughMyProfileDidNotLoad() {
		SignUpPersonalActivity profile = unloaded(SignUpPersonalActivity.class);
		profile.findViewById(R.id.person_setting_btn_reset_pwd).performClick();
		// The password screen receives the login account even though the profile never loaded.
		assertEquals("teacher", shadowOf(profile).getNextStartedActivity().getStringExtra("account"));
	}

	private static ActivityController<UserActivity> editorController(String modle, String title, String content) {
		// MODLE picks the kind of field, TITLE the action bar title and CONTENT the starting text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
				.putExtra(UserActivity.MODLE, modle).putExtra(UserActivity.TITLE, title)
				.putExtra(UserActivity.CONTENT, content);
		return Robolectric.buildActivity(UserActivity.class, intent).setup();
	}

	private static UserActivity editor(String modle, String title, String content) {
		return editorController(modle, title, content).get();
	}

	@Test
	public void aBadMobileNumberIsRefusedByThePattern() {
		// A phone editor shows the digits-only field and hides the plain text field.
		UserActivity editor = editor(UserActivity.ModuleInterface.UPDATA_USER_PHONE, "手机", "13800000001");
		EditText digits = edit(editor, R.id.updata_user_Digital_editText);
		assertEquals(View.VISIBLE, digits.getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.updata_user_editText).getVisibility());
		assertEquals("13800000001", digits.getText().toString());
		// Ten digits starting with 2 are refused with a toast, and the editor stays open; the
		// eleven-digit number that follows is accepted.
		digits.setText("2380000000");
		clickMenuItem(editor, R.id.action_feedback);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		digits.setText("13912345678");
		clickMenuItem(editor, R.id.action_feedback);
		assertTrue(editor.isFinishing());
		// The accepted number comes back under the UPDATA_USER_PHONE key.
		assertEquals("13912345678", shadowOf(editor).getResultIntent()
				.getStringExtra(UserActivity.ModuleInterface.UPDATA_USER_PHONE));
	}

	@Test
	public void aRecreatedEditorKeepsItsFieldAndTitle() {
		// recreate keeps the starting intent, so the title and text come back from its extras.
		UserActivity editor = editorController(UserActivity.ModuleInterface.UPDATA_USER_PHONE, "手机", "13800000001")
				.recreate().get();
		assertEquals("手机", editor.getSupportActionBar().getTitle());
		assertEquals("13800000001", edit(editor, R.id.updata_user_Digital_editText).getText().toString());
	}

	@Test
	public void theSexEditorAnswersTheOtherChoice() {
		UserActivity editor = editor(UserActivity.ModuleInterface.UPDATA_USER_SEX, "性别", "男");
		CheckBox man = (CheckBox) editor.findViewById(R.id.checkBox_sex_man);
		CheckBox woman = (CheckBox) editor.findViewById(R.id.checkBox_sex_faman);
		assertTrue(man.isChecked());
		// The two boxes exclude each other: ticking one clears the other.
		woman.performClick();
		assertFalse(man.isChecked());
		clickMenuItem(editor, R.id.action_feedback);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The answer is the sex now ticked, sent back under the UPDATA_USER_SEX key.
		assertEquals("女", shadowOf(editor).getResultIntent()
				.getStringExtra(UserActivity.ModuleInterface.UPDATA_USER_SEX));
	}

	@Test
	public void changeThePasswordFromTheProfile() throws Exception {
		SignUpPersonalActivity profile = loadedProfile();
		profile.findViewById(R.id.person_setting_btn_reset_pwd).performClick();
		// The profile's reset button starts the password screen, which is built from that intent.
		Intent open = shadowOf(profile).getNextStartedActivity();
		final AccountChangePasswordActivity change = Robolectric
				.buildActivity(AccountChangePasswordActivity.class, open).setup().get();
		edit(change, R.id.password_old).setText("wrong");
		edit(change, R.id.password_new).setText("secret9");
		change.findViewById(R.id.password_submit).performClick();
		// A wrong old password is refused with a toast from the server, the screen stays open and
		// the stored password is unchanged.
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals("secret1", teacher().get("password").getAsString());

		edit(change, R.id.password_old).setText("secret1");
		change.findViewById(R.id.password_submit).performClick();
		// Finishing follows the server's acceptance; only the new password then logs in.
		waitUntil(change::isFinishing);
		ApiWebServiceClientImpl client = new ApiWebServiceClientImpl();
		assertFalse(client.login("teacher", "secret1").get_metadata().isSucessful());
		assertTrue(client.login("teacher", "secret9").get_metadata().isSucessful());
	}
}
