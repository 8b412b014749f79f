/*
 * Loads the signed-in user's profile from the web service into an editable form, saves the edited
 * form back, and lets the user replace the avatar photo. onCreate wires the listeners and calls
 * getMeInfo, whose task fills userInfo and the fields; saveMeInfo copies the fields into that same
 * userInfo, sends it through updateMe, broadcasts "com.bralanor.teacher.setting.change" and
 * finishes. The avatar path runs pickupImageSource, then pickPhoto or takePhoto, then
 * onActivityResult, doPhoto and uploadPhoto, and the camera branch hands its target URI over
 * through the photoUri field. That field is kept across recreation because the camera activity may
 * outlive this instance.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.bralanor.mobile.util.ToastUtils;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.LoginResponse;
import com.itojoy.dto.v2.LoginResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;
import roboguice.util.RoboAsyncTask;

@ContentView(R.layout.nux_signup_info_personal)
public class SignUpPersonalActivity extends RoboSherlockActivity {

    /**
     * Shared by all three background tasks below; each calls it inside call(), off the main
     * thread.
     */
    @Inject
    private ApiWebServiceClientImpl webServiceClient;

    @InjectView(R.id.person_setting_img_head)
    ImageView headImg;
    @InjectView(R.id.person_setting_edit_address)
    EditText address;
    @InjectView(R.id.person_setting_btn_reset_pwd)
    Button person_setting_btn_reset_pwd;
    @InjectView(R.id.person_setting_edit_cell_phone)
    EditText mobile;
    @InjectView(R.id.person_setting_edit_phone)
    EditText phone;
    @InjectView(R.id.person_setting_edit_weixin)
    EditText weixin;
    @InjectView(R.id.person_setting_edit_qq)
    EditText qq;
    @InjectView(R.id.person_setting_txt_name)
    EditText name;
    @InjectView(R.id.person_setting_edit_birthday)
    TextView birth;
    /**
     * mail and email are bound to the same view id, so the address shown through mail on load is
     * the one read through email on save.
     */
    @InjectView(R.id.person_setting_edit_mail)
    EditText mail;
    @InjectView(R.id.person_setting_edit_mail)
    EditText email;
    @InjectView(R.id.radioMale)
    RadioButton radioMale;
    @InjectView(R.id.radioFemale)
    RadioButton radioFemale;

    // AsyncTask
    RoboAsyncTask<String> uploadImageTask = null;
    /**
     * The tasks are kept in fields so that cancelling their progress dialogs can cancel the
     * running task.
     */
    RoboAsyncTask loadTask;
    RoboAsyncTask saveSettingTask;

    /**
     * Request codes passed to startActivityForResult; both lead to doPhoto, which only gives
     * special handling to SELECT_PIC_BY_PICK_PHOTO.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    Context context;

    /**
     * Null until getMeInfo succeeds; saveMeInfo refuses to save while it is null, and after a save
     * it is replaced by the server's answer.
     */
    LoginResponseData userInfo;

    /**
     * TODO 回传图片
     */
    private Uri photoUri;

    /**
     * TODO just for test
     */
    String android_id;
    String screenWidth;
    String screenHeight;
    String android_os;

    /**
     * Injected helper that loads the avatar at the given picture URL into headImg.
     */
    @Inject
    AvatarLoader avatarLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle(R.string.title_setting);

        // 初始化常用数据
        context = this;
        // Restores the camera target URI so a camera result that arrives after recreation can
        // still be read in doPhoto.
        if (savedInstanceState != null)
            photoUri = savedInstanceState.getParcelable("photoUri");

        birth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // An empty field opens the picker on today; otherwise the shown text is parsed by
                // CommonUtil so the picker starts on the current birthday.
                if (!birth.getText().toString().trim().equals("")) {
                    c = CommonUtil.covertStringToCalendar(birth.getText().toString().trim());
                }
                // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects, so
                // no adjustment is needed.
                new DatePickerDialog(context, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        person_setting_btn_reset_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重置密码界面
                Intent intent = new Intent();
                intent.setClass(context, AccountChangePasswordActivity.class);
                // Before the profile has loaded, the account is the one the login stored.
                intent.putExtra("account", userInfo != null ? userInfo.getName()
                        : EyeApplication.getInstance().mAccessTokenManager.getLoginData().getName());
                startActivity(intent);

            }
        });
        // 点击头像触发上传事件
        headImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pickupImageSource();
            }

        });
        // 先取服务器值，后根据取得的值判断再序列化
        getMeInfo();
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
        // The save action is the only menu item given a listener here.
        menu.findItem(R.id.action_save).setOnMenuItemClickListener(
                new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any field's window token closes the keyboard, since they all share this
                        // activity's window; it is hidden before the progress dialog appears.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(birth.getWindowToken(), 0);
                        // Returning true marks the click as consumed, so onOptionsItemSelected is
                        // not called for it.
                        saveMeInfo();
                        return true;
                    }
                });
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; photoUri keeps whatever value it had.
        if (resultCode == RESULT_OK) // 是否选择，没选择就不会继续
        {
            switch (requestCode) {
            // The camera result intent may carry no data; doPhoto then reads from the photoUri
            // that takePhoto stored.
            case SELECT_PIC_BY_TACK_PHOTO:
                doPhoto(requestCode, data);
                break;
            case SELECT_PIC_BY_PICK_PHOTO:
                doPhoto(requestCode, data);
                break;
            default:
                break;

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only items the superclass leaves unhandled reach the switch below.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
            case android.R.id.home:

                // The HomeActivity intent is only handed back as result data; it is not started.
                Intent intent = new Intent(this, HomeActivity.class);

                setResult(RESULT_OK, intent);
                this.finish();
                handled = true;
                break;
            }
        }

        return handled;
    }

    /**
     * Turns a picked or captured image into an uploaded avatar: it resolves the URI to a file
     * path, checks the extension, reads the EXIF orientation, decodes a small bitmap, rotates it
     * upright, saves it as a compressed JPEG, previews it and uploads it.
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) // 从相册取图片，有些手机有异常情况，请注意
        {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            // For gallery picks the result URI replaces photoUri; camera results keep the URI set
            // in takePhoto.
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 根据URL去原有的设备路径
        String[] proj = { MediaStore.Images.Media.DATA };
        // The content URI is turned into a file path through the DATA column. If the cursor is
        // null or empty, or has no such column, the path stays null and the incorrect-file toast
        // is shown.
        Cursor cursor = managedQuery(photoUri, proj, null, null, null);
        String picPath = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(proj[0]);
            if (columnIndex >= 0 && cursor.moveToFirst())
                picPath = cursor.getString(columnIndex);
        }
        // 对现有路径的照片进行检查
        if (picPath != null
                && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath
                        .endsWith(".JPG"))) {
            // Stays 0 when the EXIF read fails, and 0 matches none of the rotation cases, so the
            // bitmap is used unrotated.
            int ort = 0;
            try {
                //得到方向标值
                ExifInterface exif = new ExifInterface(picPath);
                ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Log.v("log", "ort is " + ort);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 对文件进行压缩,进行缩小
            File originalFile = new File(picPath);
            // 60 and 60 are passed to PictureUtil as the target size of the decoded avatar.
            Bitmap bm = PictureUtil.getSmallBitmap(picPath, 60, 60);
            //根据方向值旋转图片
            if (ort == ExifInterface.ORIENTATION_ROTATE_90) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (ort == ExifInterface.ORIENTATION_ROTATE_270) {
                Matrix matrix = new Matrix();
                matrix.postRotate(270);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (ort == ExifInterface.ORIENTATION_ROTATE_180) {
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
            // The compressed copy is named after the original file through ImageUtils, and the
            // method's path variable now points to that copy, not to the source image.
            picPath = saveMyBitmap(ImageUtils.getImageFile(originalFile.getName()), bm); // 存进另外的压缩文件（为了节省空间）
            // saveMyBitmap has already shown its own toast by the time this one appears.
            if (picPath.length() == 0) // 返回空串说明保存失败
            {
                bm.recycle();
                Toast.makeText(this, "压缩图片失败.", Toast.LENGTH_LONG).show();
                return;
            }
            // The preview is set at once, before the upload result is known.
            headImg.setImageBitmap(bm);
            headImg.setVisibility(View.VISIBLE);
            uploadPhoto(picPath); // 图片文件路径
            return;
        }
        // Reached when the path could not be resolved or the extension is not accepted.
        Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
    }

    /**
     * 提交服务器执行,更新推送的URL
     * 
     * @param imagePath
     *            上传的头像
     * */
    public void uploadPhoto(String imagePath) {

        // When the check fails, nothing is uploaded and no dialog is shown.
        if (NetworkHelper.isNetworkAvailable(this, true)) {
            final String imageUrl = imagePath;
            final AlertDialog dialog = LightProgressDialog.create(this, R.string.notify_uploading_title);
            // Cancelling the dialog cancels the task with interruption allowed.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (uploadImageTask != null)
                        uploadImageTask.cancel(true);
                }
            });
            dialog.show();
            // The task is built with the application context, unlike the load and save tasks,
            // which use the activity.
            uploadImageTask = new RoboAsyncTask<String>(SignUpPersonalActivity.this.getApplicationContext()) {

                @Override
                public String call() throws Exception {
                    String url = null;
                    // The server returns the new avatar URL; a null or empty URL is turned into an
                    // exception so onException handles it.
                    url = webServiceClient.updateMePic(imageUrl, null);

                    if (url == null || url.length() <= 0)
                        throw new Exception("更新头像错误.");

                    // TODO 推送到全局
                    EyeApplication.getInstance().mAccessTokenManager.setPic(url);
                    // The returned URL is only used in call(); onSuccess ignores it.
                    return url;
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    dialog.dismiss();
                    ToastUtils.show(SignUpPersonalActivity.this, "更新头像失败!");
                    // 什么都不做，放弃保存
                }

                // The broadcast carries no extras; listeners learn the new picture through the
                // access-token manager updated in call().
                @Override
                public void onSuccess(String url) {
                    // 更新全局变量
                    Intent intent = new Intent("com.bralanor.teacher.setting.change");
                    LocalBroadcastManager.getInstance(SignUpPersonalActivity.this).sendBroadcast(intent);
                    dialog.dismiss();
                    ToastUtils.show(SignUpPersonalActivity.this, "更新头像成功!");
                }
            };
            uploadImageTask.execute();
        }
    }

    /**
     * 将Bitmap图片保存到sd卡中，返回空串为保存失败。
     * 返回值为文件路径
     * */
    public String saveMyBitmap(String filePath, Bitmap bitmap) {
        // try-with-resources closes the stream on success and on failure; the quality of 55
        // applies to PNG sources as well, since the output is always JPEG.
        try (OutputStream fos = new FileOutputStream(filePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 55, fos);
        } catch (Exception e) {

            Toast.makeText(this, "选择图片出错", Toast.LENGTH_LONG).show();
            // The empty string is the failure signal that doPhoto checks by length.
            return "";
        }
        return filePath;
    }

    public void pickupImageSource() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Positions map by index, 0 to the gallery and 1 to the camera, so the order of
        // R.array.pick_photo_where must match these cases.
        builder.setTitle(R.string.pick_photo).setItems(R.array.pick_photo_where, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    pickPhoto();
                    break;
                case 1:
                    takePhoto();
                    break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void takePhoto() {
        String status = Environment.getExternalStorageState(); // 判断是否有SD卡
        // Without mounted external storage, no camera intent is sent and photoUri is left as it
        // was.
        if (status.equals(Environment.MEDIA_MOUNTED))// 有SD卡才启动，否则不启动
        {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Inserts an empty MediaStore row to obtain a URI for the camera to write into;
            // doPhoto later queries this URI's DATA column for the file path.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(openCameraIntent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent();

        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");

        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result arrives in onActivityResult with SELECT_PIC_BY_PICK_PHOTO, and the chosen URI
        // is in the result data.
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);

    }

    /**
     * 提交个人设置到服务器
     * */
    public void saveMeInfo() {
        // 保存个人信息
        if (NetworkHelper.isNetworkAvailable(this, true)) {
            // Same dialog and cancel pattern as uploadPhoto, bound to saveSettingTask.
            final AlertDialog dialog = LightProgressDialog.create(this, R.string.progress_dialog_update_settings);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    if (saveSettingTask != null)
                        saveSettingTask.cancel(true);
                }
            });
            dialog.show();
            // call() writes the form values into the shared userInfo before the request, so
            // userInfo holds the edits even if the server rejects them.
            saveSettingTask = new RoboAsyncTask<LoginResponseData>(this) {

                public LoginResponseData call() throws Exception {
                    LoginResponse me = null;
                    // Without loaded data there is nothing to save into.
                    if (userInfo == null)
                        throw new Exception("个人设置失败!");
                    // 页面上的属性传递到对象上
                    userInfo.setFullName(name.getText().toString().trim());
                    userInfo.setBirthday(birth.getText().toString().trim());
                    userInfo.setAddress(address.getText().toString().trim());
                    userInfo.setMobile(mobile.getText().toString().trim());
                    userInfo.setPhone(phone.getText().toString().trim());
                    userInfo.setWeixin(weixin.getText().toString().trim());
                    userInfo.setQq(qq.getText().toString().trim());
                    userInfo.setEmail(email.getText().toString().trim());
                    // TODO 直接取值，需要优化
                    if (radioMale.isChecked()) {
                        userInfo.setSex("1");
                    } else {
                        userInfo.setSex("0");

                    }

                    // The last name is sent unchanged from the loaded profile, because the form
                    // has no field for it.
                    me = webServiceClient.updateMe(userInfo.getFullName(), userInfo.getLastName(), userInfo.getSex(),
                            userInfo.getBirthday(), userInfo.getQq(), userInfo.getWeixin(), userInfo.getEmail(),
                            userInfo.getMobile(), userInfo.getPhone(), userInfo.getAddress());
                    // Null is reported with a fixed message, and a failed metadata flag with the
                    // server's message; onException shows either one as a toast.
                    if (me == null)
                        throw new Exception("个人设置失败!");
                    else if (me != null && me.get_metadata().isSucessful()) {
                        return me.getData();

                    } else
                        throw new Exception(me.get_metadata().getMessage());

                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    dialog.dismiss();
                    ToastUtils.show(SignUpPersonalActivity.this, e.getMessage());

                }

                @Override
                public void onSuccess(LoginResponseData me) {
                    // 处理结束后，将值反向更新
                    userInfo = me;
                    // TODO 更新全局变量
                    Intent intent = new Intent("com.bralanor.teacher.setting.change");
                    intent.putExtra("userInfo", userInfo);
                    LocalBroadcastManager.getInstance(SignUpPersonalActivity.this).sendBroadcast(intent);
                    // The access-token manager's full name is updated directly, besides the
                    // broadcast with the full object.
                    EyeApplication.getInstance().mAccessTokenManager.setmFullName(userInfo.getFullName());

                    dialog.dismiss();
                    ToastUtils.show(SignUpPersonalActivity.this, "个人设置保存成功.");
                    // 返回值，以通知调用Activity
                    setResult(RESULT_OK);
                    finish();

                }

            };
            saveSettingTask.execute();
        }
    }

    // TODO 临时实现
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        // Formats the chosen date as year-month-day, where the zero-based month is converted by
        // CommonUtil and the day is not padded; it also writes the date into userInfo when that is
        // loaded.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear 从0开始
            String dateString = year + "-" + CommonUtil.formatMonthOfYear(monthOfYear) + "-" + dayOfMonth;

            if (userInfo != null)
                userInfo.setBirthday(dateString);
            birth.setText(dateString);
        }
    };

    // TODO 先取服务器值，后根据取得的值判断再序列化
    public void getMeInfo() {
        // 获取个人信息
        if (NetworkHelper.isNetworkAvailable(this, true)) {
            // The dialog and task below exist only when the network check succeeds.
            if (NetworkHelper.isNetworkAvailable(this, true)) {
                final AlertDialog dialog = LightProgressDialog.create(this, R.string.loading_news);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (loadTask != null)
                            loadTask.cancel(true);
                    }
                });
                dialog.show();

                loadTask = new RoboAsyncTask<LoginResponseData>(this) {

                    // Device identity and screen size come from the application object and are
                    // sent with the profile request.
                    public LoginResponseData call() throws Exception {
                        LoginResponse loginResponse = null;
                        EyeApplication application = EyeApplication.getInstance();
                        String osVersion = application.getmOsVersion();
                        String deviceId = application.getmDeviceId();
                        String width = application.getmScreenWidth();
                        String height = application.getmScreenHeight();

                        loginResponse = webServiceClient.getme(deviceId, osVersion, width, height);

                        // A missing response or a failed metadata flag ends in onException, which
                        // toasts the error with R.string.sign_in_error_bad_login.
                        if (loginResponse != null && loginResponse.get_metadata().isSucessful()) {
                            return loginResponse.getData();
                        } else {
                            // 登录用户名密码错误等
                            throw new Exception(loginResponse.get_metadata().getMessage());
                        }

                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        dialog.dismiss();
                        ToastUtils.show(SignUpPersonalActivity.this, e, R.string.sign_in_error_bad_login);

                    }

                    @Override
                    public void onSuccess(LoginResponseData me) {
                        dialog.dismiss();
                        // From here on saveMeInfo can run, since userInfo is no longer null.
                        userInfo = me;

                        // 处理后继事件
                        // 头像
                        avatarLoader.bind(headImg, userInfo.getPic());
                        address.setText(userInfo.getAddress());
                        phone.setText(userInfo.getPhone());
                        mail.setText(userInfo.getEmail());
                        qq.setText(userInfo.getQq());
                        weixin.setText(userInfo.getWeixin());
                        // 用户名
                        name.setText(userInfo.getFullName());
                        // 移动电话
                        mobile.setText(userInfo.getMobile());
                        // 出生日期
                        if (userInfo.getBirthday() != null)
                            birth.setText(userInfo.getBirthday());
                        // 性别
                        if (userInfo.getSex() != null) {
                            if (userInfo.getSex().equals("1")) {
                                radioMale.setChecked(true);
                                radioFemale.setChecked(false);
                            } else {
                                radioMale.setChecked(false);
                                radioFemale.setChecked(true);
                            }
                        }
                        // 更新动态数据到到客户端
                        // TODO 推送到全局
                        EyeApplication.getInstance().mAccessTokenManager.updatePic(userInfo.getPic());

                    }
                };
                loadTask.execute();
            }
        }
    }

}
