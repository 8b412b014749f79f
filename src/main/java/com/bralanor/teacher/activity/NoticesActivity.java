/*
 * Hosts a notices timeline. onCreate builds a NoticesPagerAdapter, then configureActionBar reads
 * the "title" and "objecttype" intent extras and calls setTimelineLevel(0), which swaps the
 * adapter's fragment at that index into R.id.vp_pages. That fragment is kept in currentFragment,
 * which getLocate reuses: a background RoboAsyncTask fetches a LocateResponse and, when its
 * metadata reports success, tells that fragment to force a refresh. The remaining methods launch
 * pickers or capture apps for photos and video through startActivityForResult with the
 * request-code constants, and keep the capture output URIs in fields.
 */
package com.bralanor.teacher.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import com.bralanor.mobile.ui.FragmentProvider;
import com.bralanor.mobile.ui.LightProgressDialog;
import com.bralanor.mobile.ui.PagerActivity;
import com.bralanor.mobile.util.AvatarLoader;
import com.bralanor.mobile.util.NetworkHelper;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.fragment.BaseTimeLineFragment;
import com.bralanor.ui.adapters.NoticesPagerAdapter;
import com.google.inject.Inject;
import com.itojoy.dto.v2.LocateResponse;
import com.itojoy.dto.v2.User;

import roboguice.util.RoboAsyncTask;

public class NoticesActivity extends PagerActivity {

    /**
     * Request codes for startActivityForResult; the fourteen values declared in this class are all
     * distinct, so a returned result can be matched to the request that produced it.
     */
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
     * Index passed to adapter.getItem() to choose the shown fragment; this class only ever sets it
     * to 0.
     */
    private int timelineLevel = 0;

    private NoticesPagerAdapter adapter;

    /**
     * Fragment now placed in R.id.vp_pages; it is null until setTimelineLevel runs from onCreate,
     * and refreshTimelineLevel acts on whatever it holds.
     */
    private BaseTimeLineFragment currentFragment;

    private static final int MIN_INTERVAL_TIME = 2000;
    @Inject
    private ApiWebServiceClientImpl webServiceClient;

    /**
     * Content URI of the blank media store row made by takePhoto; the camera writes the picture
     * there, so the location is known without reading it from the result intent.
     */
    private Uri photoUri;


    private String orgId;
    private User org;

    private ImageView imgView_home_timeline_bg;
    private RelativeLayout homeComposerButtonsWrapper;
    private RelativeLayout homeComposerButtonsShowHideButton;
    private boolean areButtonsShowing;

    /**
     * Output file URI handed to the video capture app by takeVideo.
     */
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
     * the dialog can cancel the request.
     */
    RoboAsyncTask<LocateResponse> locateDataTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before the findViewById calls and before the fragment
        // transaction that targets R.id.vp_pages runs.
        setContentView(R.layout.timeline_layout);

        rcChatPopup = (LinearLayout) findViewById(R.id.rcChat_popup);
        voice_rcd_hint_anim = (AudioRecorderIndictorView) findViewById(R.id.voice_rcd_hint_anim);
        // The adapter must be built before configureActionBar(),
        // because setTimelineLevel(0) reads adapter.getItem() and would throw a
        // NullPointerException on a null adapter.
        createAdapter();

        configureActionBar();
        imgView_home_timeline_bg = (ImageView) findViewById(R.id.imgView_home_timeline_bg);
        homeComposerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.home_composer_buttons_show_hide_button);
        homeComposerButtonsWrapper = (RelativeLayout) findViewById(R.id.home_composer_buttons_wrapper);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("title"));

        // The "objecttype" extra becomes the org id; getStringExtra gives null when the starter
        // did not supply it, and getOrg then returns null.
        orgId = getIntent().getStringExtra("objecttype");
        setOrg(orgId);
        // Level 0 selects the adapter's first page as the initial timeline.
        setTimelineLevel(0);

    }

    private void setOrg(String orgId) {
        this.orgId = orgId;
    }

    /**
     * Returns the org id taken from the "objecttype" intent extra.
     */
    public String getOrg() {
        return this.orgId;
    }

    private void setTimelineLevel(int timelineLevel) {
        this.timelineLevel = timelineLevel;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // On the first call currentFragment is null, so only the replace is queued; later calls
        // also remove the previous fragment in the same transaction.
        if (currentFragment != null) {
            ft.remove(currentFragment);
        }
        currentFragment = (BaseTimeLineFragment) adapter.getItem(this.timelineLevel);

        ft.replace(R.id.vp_pages, currentFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commit() schedules the transaction instead of running it at once, so the new fragment is
        // attached on a later pass of the main thread.
        ft.commit();

    }

    /**
     * Asks the shown fragment to reload; called from getLocate after a successful response.
     */
    private void refreshTimelineLevel() {
        currentFragment.forceRefresh();
    }

    private void createAdapter() {
        adapter = new NoticesPagerAdapter(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        // The home (up) button finishes with RESULT_CANCELED and an intent naming HomeActivity;
        // any other item goes to the superclass, whose answer is returned.
        switch (item.getItemId()) {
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
                        // Same split as the video dialog: 0 opens the gallery picker, 1 opens the
                        // camera.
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

            // An empty ContentValues inserts a blank image row; the returned content URI becomes
            // the camera's output target.
            ContentValues values = new ContentValues();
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
     * Resolves a content URI to a file path by querying its MediaStore DATA column and reading the
     * first row; the cursor is closed before the path is returned.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;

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

    @Override
    protected FragmentProvider getProvider() {
        // Gives PagerActivity a new NoticesPagerAdapter, a separate instance from the adapter
        // field that setTimelineLevel reads.
        return new NoticesPagerAdapter(this);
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

            locateDataTask = new RoboAsyncTask<LocateResponse>(NoticesActivity.this) {
                @Override
                public LocateResponse call() throws Exception {
                    // Runs off the UI thread; the callbacks below run back on the UI thread, where
                    // dismissing the dialog and showing toasts is allowed.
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
                    // Only a successful metadata flag triggers the refresh; otherwise the server's
                    // message is shown and the timeline is left as it is.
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
