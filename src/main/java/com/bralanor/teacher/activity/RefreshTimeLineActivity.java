/*
 * Shows one timeline for an org or user. configureActionBar resolves a User from the "actor" extra
 * or, when that is absent, from the signed-in account held by EyeApplication, takes the timeline
 * type and permission from extras with defaults, derives an orgId string and calls setOrg. setOrg
 * asks FragmentFactory for the fragment matching the timeline type, passes orgId as its argument
 * and swaps it into R.id.vp_pages. That fragment is kept in currentFragment, which a successful
 * locate request refreshes, while the other methods launch photo and video pickers or capture apps
 * with the request-code constants.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.amr.AmrRecorder;
import com.bralanor.helpers.CommonUtil;
import com.bralanor.menu.view.AudioRecorderIndictorView;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.BaseTimeLineFragment;
import com.bralanor.teacher.activity.fragment.FragmentFactory;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.google.inject.Inject;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.User;

import java.net.URLEncoder;

import roboguice.util.RoboAsyncTask;

public class RefreshTimeLineActivity extends RoboSherlockFragmentActivity {

    public static final int PAGE_SIZE = 20;

    /**
     * Request codes for startActivityForResult; the fifteen values declared here are all distinct,
     * so each returned result maps to one kind of request.
     */
    public static final int SHOW_LOCATION = 98;

    public final static int REQUEST_EXIT = 99;

    public static final int REQUEST_LOCATION = 11;

    public static final int IMAGE_GALLERY = 998;

    public static final int VIEW_USER = 800;
    public static final int QRCODE_CONFIRM = 999;
    public final static int NEW_TOPIC = 1;

    public final static int SELECT_PIC_BY_TACK_PHOTO = 2;

    public final static int SELECT_PIC_BY_PICK_PHOTO = 3;

    public final static int SELECT_PIC_BY_TACK_VIDEO = 4;

    public final static int SELECT_PIC_BY_PICK_VIDEO = 5;
    public final static int MOMENT_COMMENTS = 10;
    public final static int VIEW_TOPIC = 997;

    public final static int VIEW_IMGAGE = 12;
    public final static int VIEW_VIDEO = 13;

    /**
     * Key handed to FragmentFactory to choose the fragment class; it is "timeline" when the intent
     * has no "timeline" extra.
     */
    private String timelineType;


    /**
     * Fragment created by setOrg; refreshTimelineLevel calls forceRefresh on it.
     */
    private BaseTimeLineFragment currentFragment;

    private static final int MIN_INTERVAL_TIME = 2000;
    @Inject
    ApiWebServiceClientImpl webServiceClient;

    private Uri photoUri;


    /**
     * Value passed to the fragment as its "orgId" argument: the numeric user id as text, or the
     * URL-encoded full name when the id is negative.
     */
    private String orgId;
    private User org;
    /**
     * Permission value from the intent, "0" when the extra is absent.
     */
    private String permission;

    private ImageView imgView_home_timeline_bg;
    private RelativeLayout homeComposerButtonsWrapper;
    private RelativeLayout homeComposerButtonsShowHideButton;
    private boolean areButtonsShowing;

    private Uri videoUri;

    LinearLayout rcChatPopup;
    AmrRecorder recorderInstance = null;
    AudioRecorderIndictorView voice_rcd_hint_anim;

    private long startTime;
    private String mAudioPath;

    @Inject
    AvatarLoader avatarLoader;
    /**
     * Current locate request, shared with the progress dialog's cancel listener so that cancelling
     * the dialog can cancel it.
     */
    RoboAsyncTask<LocateResponse> locateDataTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RoboSherlockFragmentActivity injects the @Inject fields during super.onCreate, so
        // avatarLoader is ready by the time configureActionBar binds it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pager_timeline);


        // Runs after setContentView, so the fragment transaction queued by setOrg has the
        // R.id.vp_pages container to target.
        configureActionBar();

        rcChatPopup = (LinearLayout) findViewById(R.id.rcChat_popup);
        voice_rcd_hint_anim = (AudioRecorderIndictorView) findViewById(R.id.voice_rcd_hint_anim);
        imgView_home_timeline_bg = (ImageView) findViewById(R.id.imgView_home_timeline_bg);
        homeComposerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.home_composer_buttons_show_hide_button);
        homeComposerButtonsWrapper = (RelativeLayout) findViewById(R.id.home_composer_buttons_wrapper);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Without an "actor" extra the activity shows the signed-in user, built from the id and
        // full name held by the application's token manager.
        if (getIntent().getSerializableExtra("actor") == null) {
            org = new User();
            org.setId(EyeApplication.getInstance().mAccessTokenManager
                    .getmUid());
            org.setFullName(EyeApplication.getInstance().mAccessTokenManager
                    .getmFullName());
        } else {
            org = (User) getIntent().getSerializableExtra("actor");
        }

        if (getIntent().getStringExtra("timeline") != null) {
            timelineType = getIntent().getStringExtra("timeline");
        } else {
            timelineType = "timeline";
        }
        if (getIntent().getStringExtra("permission") != null) {
            this.permission = getIntent().getStringExtra("permission");
        } else {
            this.permission = "0";
        }
        // The title and the avatar both come from the resolved User, whichever of the two branches
        // above produced it.
        actionBar.setTitle(org.getFullName());
        avatarLoader.bind(this.getSupportActionBar(), org);

        // A negative id selects the name instead of the number: id -1 with full name "Class A"
        // gives orgId "Class+A", while id 42 gives "42". If encoding throws, the unencoded name
        // set on the line above remains.
        if (org.getId() < 0) {
            orgId = org.getFullName();
            try {
                orgId = URLEncoder.encode(org.getFullName());
            } catch (Exception e) {
            }
        } else
            orgId = String.valueOf(org.getId());

        setOrg(orgId);

    }

    private void setOrg(String orgId) {
        this.orgId = orgId;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // FragmentFactory turns timelineType into a BaseTimeLineFragment; the arguments are set
        // before the transaction adds it, because Android refuses new arguments once a fragment is
        // active.
        currentFragment = FragmentFactory.createInstance(timelineType);
        Bundle args = new Bundle();
        args.putString("orgId", this.orgId);
        currentFragment.setArguments(args);
        ft.replace(R.id.vp_pages, currentFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commit() only schedules the swap; the fragment reads its "orgId" argument after it is
        // attached.
        ft.commit();
    }

    private void refreshTimelineLevel() {
        // Asks the fragment created by setOrg to reload; called from getLocate after a successful
        // response.
        currentFragment.forceRefresh();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            // The home (up) button finishes with RESULT_CANCELED and an intent naming
            // HomeActivity; any other item goes to the superclass, whose answer is returned.
            case android.R.id.home:
                setResult(RESULT_CANCELED, new Intent(this, HomeActivity.class));
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void pickVideo() {
        Intent intent = new Intent();
        intent.setType("video/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // A chooser wraps the GET_CONTENT intent so the user picks which app supplies the video;
        // the result comes back under SELECT_PIC_BY_PICK_VIDEO.
        startActivityForResult(Intent.createChooser(intent, "选择本地视频文件"),
                SELECT_PIC_BY_PICK_VIDEO);
    }

    public void pickupVideoSource() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pick_video).setItems(R.array.pick_video_where,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 of pick_video_where picks an existing file and index 1 records a
                        // new one; any other index does nothing.
                        switch (which) {
                            case 0:
                                pickVideo();
                                break;
                            case 1:
                                takeVideo();
                                break;
                        }

                    }

                });
        builder.create().show();
    }

    public void pickupImageSource() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.pick_photo).setItems(R.array.pick_photo_where,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 opens the gallery picker and index 1 the camera; any other index
                        // does nothing.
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
        builder.create().show();
    }

    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            ContentValues values = new ContentValues();
            // An empty ContentValues inserts a blank image row; the returned content URI is kept
            // in photoUri and becomes the camera's output target.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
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
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Private entry point for the locate flow; it only forwards to getLocate.
     */
    private void requestLocation() {
        getLocate();
    }

    private void takeVideo() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // The output location comes from CommonUtil and is kept in videoUri for use after the
            // capture app returns.
            videoUri = CommonUtil.getOutputMediaFileUri(CommonUtil.MEDIA_TYPE_VIDEO);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
            // 7 * 10 gives a 70 second limit, since EXTRA_DURATION_LIMIT is measured in seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 7 * 10);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_VIDEO);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }

    }

    private void getLocate() {
        // With no network the method returns without showing a dialog or starting a request.
        if (NetworkHelper.isNetworkAvailable(this, true)) {

            final AlertDialog dialog = LightProgressDialog.create(this, R.string.loading_locate);

            // The dialog can be cancelled; its listener calls cancel(true), which asks for the
            // running request to be interrupted.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (locateDataTask != null) {
                        locateDataTask.cancel(true);
                    }
                }
            });
            dialog.show();

            locateDataTask = new RoboAsyncTask<LocateResponse>(RefreshTimeLineActivity.this) {
                @Override
                public LocateResponse call() throws Exception {
                    // Runs off the UI thread; onException and onSuccess run back on the UI thread,
                    // where the dialog is dismissed and toasts are shown.
                    return webServiceClient.getLocate();
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    dialog.dismiss();
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(LocateResponse response) {
                    dialog.dismiss();
                    // Only a successful metadata flag refreshes the fragment; otherwise the
                    // server's message is shown in a toast and the timeline is left as it is.
                    if (response.get_metadata().isSucessful()) {
                        refreshTimelineLevel();
                    } else {
                        Toast.makeText(getContext(), response.get_metadata().getMessage(),
                                Toast.LENGTH_LONG).show();

                    }
                }
            };
            locateDataTask.execute();
        }
    }

}
