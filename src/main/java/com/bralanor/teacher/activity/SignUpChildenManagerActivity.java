/*
 * Shows and edits a child's profile: creating the activity loads the record from the web service
 * along with device details and fills the form. Save copies the form back into that record and
 * sends it. The userInfo record is shared by the load, the date pickers and the save, so saving
 * only works once a load has finished. Tapping the head image picks or shoots a photo, which is
 * resolved through the media store, shrunk, turned upright by its EXIF orientation, written as
 * JPEG and uploaded. Helper methods fetch a QR code image through an external-storage cache keyed
 * by user id.
 */
package com.bralanor.teacher.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.helpers.CommonUtil;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.ImageUtils;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.mobile.util.PictureUtil;
import com.bralanor.mobile.util.QRCodeLoader;
import com.bralanor.mobile.util.ToastUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.inject.Inject;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.MyKidResponse;
import com.itojoy.dto.v2.MyKidResponseData;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.nux_signup_info_childen)
public class SignUpChildenManagerActivity extends RoboSherlockActivity {
	@Inject
	AvatarLoader avatarLoader;
	
	@Inject
	QRCodeLoader qrCodeLoader;
	
	@InjectView(R.id.person_setting_img_head)
	ImageView headImg;
	@InjectView(R.id.person_setting_txt_name)
	EditText name;
	@InjectView(R.id.person_setting_edit_birthday)
	TextView birth;
	@InjectView(R.id.person_setting_edit_student_number)
	EditText number;
	@InjectView(R.id.person_setting_edit_start)
	TextView start;
	@InjectView(R.id.person_setting_edit_home_address)
	EditText address;
	@InjectView(R.id.person_setting_edit_home_phone)
	EditText phone;
	@InjectView(R.id.person_setting_edit_urgency_contact)
	EditText emergencyPhone;
	@InjectView(R.id.person_setting_edit_parent)
	EditText parent;
	@InjectView(R.id.person_setting_edit_nick)
	EditText nickView;
	@InjectView(R.id.person_setting_img_qr_code)
	ImageView qrCodeView;
	@InjectView(R.id.radioMale)
	RadioButton radioMale;
	@InjectView(R.id.radioFemale)
	RadioButton radioFemale;
	
 
    /**
     * Set only by a successful load; it stays null if the network check fails or the load throws,
     * and saveMeInfo then refuses to save.
     */
    MyKidResponseData userInfo;
    Context context;
	/**
	 * Request codes for startActivityForResult; onActivityResult sends both to doPhoto, which
	 * branches on them.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	
	/**
	 * Holds the camera's target URI between takePhoto and doPhoto, or the picked image's URI once
	 * doPhoto has read it from the result.
	 */
	private Uri photoUri;
	
	/**
	 * Kept so the progress dialog's cancel listener can cancel the running load.
	 */
	RoboAsyncTask loadTask;
	/**
	 * Device id, SDK level and screen size, filled in onCreate as strings and passed on each
	 * getMeKid call.
	 */
	String android_id;
	String android_os;
	String screenWidth;
	String screenHeight;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setDisplayShowTitleEnabled(true);	  
		actionBar.setDisplayUseLogoEnabled(true); 
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.title_childmanager);
		
		android_os = String.valueOf(Build.VERSION.SDK_INT);
		// Reads the secure ANDROID_ID setting through the content resolver.
		android_id =   Settings.Secure.getString(getContentResolver(),   Settings.Secure.ANDROID_ID);
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = String.valueOf(dm.widthPixels);
		screenHeight = String.valueOf(dm.heightPixels);
		
		context = this;
		// Restores the camera URI when the activity is recreated, for example while the camera app
		// is in front.
		if (savedInstanceState != null)
			photoUri = savedInstanceState.getParcelable("photoUri");
		birth.setOnClickListener(new View.OnClickListener(){
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// With an empty birthday field the picker opens on today; otherwise it opens on
				// the date parsed from the field's text.
				Calendar curCalendar = Calendar.getInstance();
				if(!birth.getText().toString().trim().equals("")){
					curCalendar = CommonUtil.covertStringToCalendar(birth.getText().toString().trim());
				}
				DatePickerDialog d = new DatePickerDialog(context, onDateSetListener,
						curCalendar.get(Calendar.YEAR), curCalendar.get(Calendar.MONTH),
						curCalendar.get(Calendar.DAY_OF_MONTH));
				d.show();
			}
			
		});
		
		this.headImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pickupImageSource();
			}

		});
		// The load starts as soon as the views are wired, so the form fills without any user
		// action.
		getMeKidInfo();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this instance; its result is read from photoUri.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.submit_topic_action_menu, menu);
		// Save is the only menu item given a listener here.
		MenuItem saveItem = menu.findItem(R.id.action_save);
		saveItem
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// 隐藏软键盘
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(birth.getWindowToken(), 0);
						// A missing network leaves the form open and returns false;
						// isNetworkAvailable is passed true, as in every other call here.
						if (!NetworkHelper
								.isNetworkAvailable(SignUpChildenManagerActivity.this,
										true)) {
							return false;
						} else {
							saveMeInfo();
							return true;
						}
					}
				});
		return true;
	}
	
	/**
	 * Loads the child's record on a background task behind a cancelable progress dialog;
	 * cancelling the dialog cancels the task.
	 */
	public void getMeKidInfo(){
		if (!NetworkHelper.isNetworkAvailable(this, true))
			return;
		final AlertDialog dialog = LightProgressDialog.create(this,
				R.string.loading_news);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (loadTask != null) {
					loadTask.cancel(true);
				}
			}
		});
		dialog.show();
		
		loadTask = new RoboAsyncTask<MyKidResponseData>(this) {


			@Override
			public MyKidResponseData call() throws Exception {
				
				MyKidResponse resp = webServiceClient.getMeKid(
						android_id,
						android_os,
						screenWidth,
						screenHeight);
				// A reply whose metadata is not successful becomes an exception carrying the
				// server's message, and onException shows that message as a toast.
				if (!resp.get_metadata().isSucessful())
					throw new Exception(resp.get_metadata().getMessage());
				return resp.getData();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				dialog.dismiss();
				ToastUtils.show(SignUpChildenManagerActivity.this,
						 e.getMessage());
			}
			@Override
			public void onSuccess(MyKidResponseData info) {
				dialog.dismiss();
				userInfo = info;
				// The QR code is keyed by the logged-in user's id from the token manager, not by
				// any field of the loaded record.
				String uid =  String.valueOf(EyeApplication.getInstance().mAccessTokenManager.getmUid());
				avatarLoader.bind(headImg, EyeApplication.getInstance().mAccessTokenManager.getPic());
				// Null fields keep whatever the views already show, so missing values never blank
				// out the form.
				if(userInfo.getName()!=null)
					name.setText(userInfo.getName());
				
				if(userInfo.getNumber()!=null)
					number.setText(userInfo.getNumber());
				
				// Only sex 1 checks Male; any other value, 0 or 2 for example, checks Female, and
				// saving a form with Female checked then sends 0.
				if(userInfo.getSex() == 1)
				{
					radioMale.setChecked(true);
					radioFemale.setChecked(false);
				}
				else{
					radioMale.setChecked(false);
					radioFemale.setChecked(true);
				}
				
				if(userInfo.getBirth()!=null)
					birth.setText(userInfo.getBirth());
				
				if(userInfo.getAddress()!=null)
					address.setText(userInfo.getAddress());
				
				if(userInfo.getPhone()!=null)
					phone.setText(userInfo.getPhone());
				
				if(userInfo.getEmergencyPhone()!=null)
					emergencyPhone.setText(userInfo.getEmergencyPhone());
				
				if(userInfo.getParent()!=null)
					parent.setText(userInfo.getParent());
				
				if(userInfo.getStart()!=null)
					start.setText(userInfo.getStart());
				
				if(userInfo.getNickName()!=null)
					nickView.setText(userInfo.getNickName());
				
				// Bound last, after the form fields are filled.
				qrCodeLoader.bind(qrCodeView,	uid);
			}
		};
		loadTask.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass handles the item first; only items it leaves are checked here, Up
		// finishes the activity and anything else returns false.
		if (!super.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				break;
			default:
				return false;
			}
		} 
		return true;
	}
	
	/**
	 * Saves the form behind a cancelable progress dialog. The task copies every view's trimmed
	 * text into userInfo, then sends the values as separate arguments.
	 */
	public void saveMeInfo(){
		if (!NetworkHelper.isNetworkAvailable(this, true))
			return;
		final AlertDialog dialog = LightProgressDialog.create(this,
				R.string.progress_dialog_update_settings);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (saveSettingTask != null) {
					saveSettingTask.cancel(true);
				}
			}
		});
		dialog.show();
		saveSettingTask = new RoboAsyncTask<MyKidResponseData>(this) {

			@Override
			public MyKidResponseData call() throws Exception {

				// No loaded record means there is nothing to update, so the task fails at once
				// with a save-failed message.
				if (userInfo == null)
					throw new Exception("保存失败!");
				userInfo.setName(name.getText()
		                  .toString().trim());
				// Male maps to 1; Female or neither button checked maps to 0.
				if(radioMale.isChecked()){
					userInfo.setSex(1);
				}else{
					userInfo.setSex(0);
				}
				userInfo.setBirth(birth.getText()
		                  .toString().trim());
				userInfo.setNumber(number.getText()
		                  .toString().trim());
				userInfo.setStart(start.getText()
		                  .toString().trim());
				userInfo.setAddress(address.getText()
		                  .toString().trim());
				userInfo.setPhone(phone.getText()
		                  .toString().trim());
				userInfo.setEmergencyPhone(emergencyPhone.getText()
		                  .toString().trim());
				userInfo.setParent(parent.getText()
		                  .toString().trim());
				userInfo.setNickName(nickView.getText()
		                  .toString().trim());

				MyKidResponse resp = webServiceClient.updateMeKid(
						userInfo.getName(),
						String.valueOf(userInfo.getSex()),
						userInfo.getBirth(),
						userInfo.getNumber(),
						userInfo.getStart(),
						userInfo.getPhone(),
						userInfo.getAddress(),
						userInfo.getEmergencyPhone(),
						userInfo.getParent(),
						userInfo.getNickName());
						
				// A null reply and an unsuccessful reply both become exceptions, so onException is
				// where every failure ends.
				if (resp == null) {
					throw new Exception("保存失败!");
				} else if (!resp.get_metadata().isSucessful()) {
					throw new Exception(resp.get_metadata().getMessage());
				}
				return resp.getData();
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				dialog.dismiss();
				ToastUtils.show(SignUpChildenManagerActivity.this,
						 e.getMessage());
			}

			@Override
			public void onSuccess(MyKidResponseData userInfo) {
				dialog.dismiss();
				ToastUtils.show(SignUpChildenManagerActivity.this,
						"孩子设置保存成功.");
				// RESULT_OK tells the caller the profile changed before the activity closes.
				setResult(RESULT_OK);
				finish();
			}
		};
		saveSettingTask.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick or capture is ignored without a message.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO: {
				doPhoto(requestCode, data);
				break;
			}
			case SELECT_PIC_BY_PICK_PHOTO: {
				doPhoto(requestCode, data);
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Offers two sources in a list from the pick_photo_where array; list position 0 picks from the
	 * gallery and 1 opens the camera, so the array's order must match.
	 */
	public void pickupImageSource() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pick_photo)
				.setItems(R.array.pick_photo_where,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:// pick photo
									pickPhoto();
									break;
								case 1:// take photo
									takePhoto();
									break;
								default:
									break;
								}
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
	/**
	 * Inserts an empty row in the external image store to get a URI for the camera to write into;
	 * that URI is kept in photoUri because the camera's result intent is not read for it.
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
		} else {
			// Without mounted external storage no camera intent is sent, only a toast.
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 选择图片后，获取图片的路径
	 * 
	 * @param requestCode
	 * @param data
	 */
	private void doPhoto(int requestCode, Intent data) {

		// For a pick, the URI comes from the result intent; for a camera shot, photoUri already
		// holds the URI made in takePhoto and the intent is not read.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片
		{
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
		}
		// Resolves the content URI to a file path through the DATA column. A null or empty cursor,
		// or one without that column, leaves path null, and the check below rejects it.
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(photoUri, proj, null, null, null);
		String path = null;
		if (cursor != null) {
			int colunm_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			if (colunm_index >= 0 && cursor.moveToFirst())
				path = cursor.getString(colunm_index);
		}
		// Only these four endings pass: a path ending in .jpeg or .Jpg is rejected, as is any path
		// that could not be resolved.
		if ((path == null)
				|| !(path.endsWith(".png") || path.endsWith(".PNG")
						|| path.endsWith(".jpg") || path.endsWith(".JPG"))) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return;
		}
		// Stays 0 when the EXIF data cannot be read, so the picture is used without rotation.
		int ort = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);  
			ort = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
			Log.v("log", "ort is "+ort);
		} catch (IOException e) {
			e.printStackTrace();
		}  
		File file = new File(path);
		// The bitmap is reduced by PictureUtil before rotation, so the rotation works on the
		// smaller image.
		Bitmap bitmap = PictureUtil.getSmallBitmap(path, 60, 60);
		
		// Any other orientation, mirrored ones included, is left as decoded.
		if(ort == ExifInterface.ORIENTATION_ROTATE_90){
			
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			
			// Passing true filters the rotated pixels; for a 90 degree turn, a 60 by 40 bitmap
			// comes out 40 by 60.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}else if(ort == ExifInterface.ORIENTATION_ROTATE_270){
			Matrix matrix = new Matrix();
			matrix.postRotate(270);
			
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}else if(ort == ExifInterface.ORIENTATION_ROTATE_180){
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		// The output path is derived by ImageUtils from the source file's name alone.
		String nName = ImageUtils.getImageFile(file.getName());
		String realPath = saveMyBitmap(nName, bitmap);
		// An empty string is how saveMyBitmap signals failure; the head image keeps its old
		// picture and nothing is uploaded.
		if (realPath.length() == 0) {
			Toast.makeText(this, "压缩图片失败.", Toast.LENGTH_LONG).show();
			return;
		}
		headImg.setImageBitmap(bitmap);
		headImg.setVisibility(View.VISIBLE);
		// The preview is shown before the upload starts, so it stays even if the upload fails.
		uploadPhoto(realPath);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 55 to the given path and returns that path;
	 * try-with-resources closes the stream on both paths. Any exception shows a toast and returns
	 * an empty string.
	 */
	public String saveMyBitmap(String path, Bitmap bitmap){
		try (FileOutputStream fOut = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 55, fOut);
		} 
		catch (Exception e) {
			Toast.makeText(this, "选择图片出错", Toast.LENGTH_LONG).show();
			return "";
		}
		return path;
	}
	
	/**
	 * Uploads the saved file behind a cancelable progress dialog. The task is built with the
	 * application context rather than the activity.
	 */
	public void uploadPhoto(final String imageUrl) {
		if (!NetworkHelper.isNetworkAvailable(this, true))
			return;
		final AlertDialog dialog = LightProgressDialog.create(this,
				R.string.notify_uploading_title);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (uploadImageTask != null) {
					uploadImageTask.cancel(true);
				}
			}
		});
		dialog.show();
		uploadImageTask = new RoboAsyncTask<Boolean>(getApplicationContext()) {

			@Override
			public Boolean call() throws Exception {
				// A non-empty picture value returned by the server is stored on the token manager,
				// so later avatar binds show the new image.
				String pic = webServiceClient.updateMePic(imageUrl,null);
				if (pic!= null && pic.length()>0) {
					EyeApplication.getInstance().mAccessTokenManager.setPic(pic);
				} else {
					throw new Exception("更新头像错误.");
				}
				return true;
			}

			@Override
			protected void onException(Exception e) throws RuntimeException {
				// The exception's own message is dropped; every failure shows the same
				// upload-failed toast.
				dialog.dismiss();
				ToastUtils.show( SignUpChildenManagerActivity.this,
						"上传图片失败!");
				
			}

			@Override
			public void onSuccess(Boolean t) {
				dialog.dismiss();
				ToastUtils.show(
						 SignUpChildenManagerActivity.this, "上传图片成功!");
			}
		};
		uploadImageTask.execute();
	}


	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			String date = year + "-" + CommonUtil.formatMonthOfYear(month) + "-"
					+ CommonUtil.formatDayOfMonth(dayOfMonth);
			// Updates userInfo, once loaded, as well as the field. Saving reads the field into
			// userInfo.
			if (userInfo != null)
				userInfo.setBirth(date);

			birth.setText(date);
		}
	};


	/**
	 * Same as onDateSetListener but for the start date field.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListenerForStart = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			String date = year + "-" + CommonUtil.formatMonthOfYear(month) + "-"
					+ CommonUtil.formatDayOfMonth(dayOfMonth);
			if (userInfo != null)
				userInfo.setStart(date);

			start.setText(date);
		}
	};
	
	/**
	 * Injected by RoboGuice; each background task calls it from its call method.
	 */
	@Inject
	private ApiWebServiceClientImpl webServiceClient;
	
	


	/**
	 * Each task field is assigned just before execute so the matching dialog's cancel listener can
	 * reach it.
	 */
	RoboAsyncTask<Boolean> uploadImageTask = null;
	RoboAsyncTask saveSettingTask;

	/**
	 * Decodes the file at full ARGB_8888 colour with dithering off; BitmapFactory returns null for
	 * a file it cannot decode, and the callers check for that.
	 */
	protected Bitmap decode(File f) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inDither = false; // Disable Dithering mode
		options.inPreferredConfig = Bitmap.Config.ARGB_8888; // Set default decode
													// color format

		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}
	

	/**
	 * Shows the QR code for uid as the view's background. A cached file is used when one decodes;
	 * otherwise fetchQrCode downloads one. A uid that is not an integer throws
	 * NumberFormatException here, before any task starts.
	 */
	public void bind(final View view, String uid) {
		
		final Integer userId = Integer.valueOf(uid);

		final String loadUrl = PropertiesConfig.getApiUrl()
				+ "/me/qrcode";

		// use the cached file, or download it
		new FetchQrCodeTask(this) {

			@Override
			public BitmapDrawable call() throws Exception {
				BitmapDrawable local = getImage(uid);
				return local != null ? local : fetchQrCode(loadUrl,
						userId.toString());
			}

			@Override
			protected void onSuccess(final BitmapDrawable fetched)
					throws Exception {
				// A null result, from a failed download or an undecodable file, leaves the view's
				// background unchanged.
				if (fetched != null) {
							view.setBackgroundDrawable(fetched);
				}
			}

		}.execute();
	}
	/**
	 * Runs on the background task. The cache file is named from the uid plus a raw suffix, and the
	 * download runs only when that file is absent.
	 */
	protected BitmapDrawable fetchQrCode(String loadUrl, String uid) {
		BitmapDrawable image = null;
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "qrcode/schoolapp.example");
		if (!cacheDir.isDirectory())
			cacheDir.mkdirs();
		File imageFile = new File(cacheDir, uid + "-raw");

		if (!imageFile.exists()) {
			String url = PropertiesConfig.getApiUrl()
					+ "/me/qrcode";
			// The request carries the current access token in an access_token header; only an OK
			// reply is written to the cache file.
			HttpRequest request = HttpRequest.get(url)
					.header("access_token", EyeApplication.getInstance().getAccessToken());
			if (request.ok())
				request.receive(imageFile);
		}

		// A file that fails to decode is deleted so the next call downloads it again; a
		// zero-length file yields null without a decode.
		if (imageFile.exists() && imageFile.length() != 0L) {
			Bitmap bitmap = decode(imageFile);
			if (bitmap == null)
				imageFile.delete();
			else
				image = new BitmapDrawable(getResources(), bitmap);
		}

		return image;
	}
	/**
	 * Every instance shares one static single-thread executor, so QR fetches run one at a time in
	 * the order they were started.
	 */
	abstract static class FetchQrCodeTask extends
			RoboAsyncTask<BitmapDrawable> {

		private static final Executor EXECUTOR = Executors
				.newFixedThreadPool(1);

		private FetchQrCodeTask(Context context) {
			super(context, EXECUTOR);
		}

		/**
		 * Failures are only logged; no toast is shown and the view is left as it was.
		 */
		protected void onException(Exception e) throws RuntimeException {
			Log.d("Setting", "Background  load failed", e);
		}
	}

	/**
	 * Read-only cache lookup on the main path of bind: it never creates the directory or
	 * downloads. It returns null for a missing, empty or undecodable file, and deletes the
	 * undecodable one.
	 */
	protected BitmapDrawable getImage(final String uid) {
		BitmapDrawable image = null;
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "qrcode/schoolapp.example");
		File imageFile = new File(cacheDir, uid + "-raw");

		if (imageFile.exists() && imageFile.length() != 0L) {
			Bitmap bitmap = decode(imageFile);
			if (bitmap != null)
				image = new BitmapDrawable(getResources(), bitmap);
			else
				imageFile.delete();
		}

		return image;
	}
	
	
	

}
