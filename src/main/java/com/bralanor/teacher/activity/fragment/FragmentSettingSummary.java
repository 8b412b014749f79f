/*
 * Runs a settings screen that shows the installed version name and cache size, checks a server for
 * a newer release, and routes each settings row to its screen or action. After the activity is
 * created, initVersion loads the package info first, so checkVersion's worker thread can send the
 * current version code and name. The worker always posts a message to handler, which dismisses the
 * progress dialog and calls initVersion again with any Version it received. The Version is kept as
 * the tag of the version label, and the check-version row opens the update screen only when that
 * tag is set and the new-version marker is visible.
 */
package com.bralanor.teacher.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanor.ApiWebServiceClientImpl;
import com.bralanor.teacher.EyeApplication;
import com.bralanor.teacher.R;
import com.bralanor.teacher.activity.AccountChangePasswordActivity;
import com.bralanor.teacher.activity.CheckAppVersionActivity;
import com.bralanor.teacher.activity.FeedActivity;
import com.bralanor.teacher.activity.FeedbackActivity;
import com.bralanor.teacher.activity.LoginActivity;
import com.bralanor.teacher.activity.NewContainerActivity;
import com.bralanor.teacher.activity.SettingsActivity;
import com.bralanor.teacher.activity.WebViewActivity;
import com.bralanor.utils.DialogUtil;
import com.bralanor.utils.ManagerCache;
import com.bralanor.utils.ThreadPoolUtil;
import com.bralanor.utils.ToastShow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itojoy.PropertiesConfig;
import com.itojoy.dto.v2.Version;
import com.itojoy.dto.v2.VersionDTO;

public class FragmentSettingSummary extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * 本页面activity
     */
    private Activity mActivity;
    TextView versionNew;  //是否有新版本
    TextView version;     //版本
    /**
     * Shows the cache size in MB; initCacheSize fills it and clearCache resets it to a zero text.
     */
    TextView cacheSize;
    private ApiWebServiceClientImpl client;
    private int currentVersionCode;//当前版本
    private String currentVersionName;//当前版本名称
    /**
     * The progress dialog shown by checkVersion, dismissed in handler whether or not the check
     * succeeded.
     */
    private Dialog dialog;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment; messages from the worker thread are handled there, where the views may
     * be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtil.dismiss(dialog);
            Version version = null;
            // A failed check leaves msg.obj null, so initVersion then only refreshes the version
            // text and the new-version marker keeps its state.
            if (msg.obj != null && (msg.obj instanceof Version)) {
                version = (Version) msg.obj;
            }
            initVersion(version);
        }
    };

    /**
     * Loaded once by initVersion; while it stays null, neither the version text nor the
     * new-version marker is touched.
     */
    PackageInfo info = null;

    /**
     * Opens the feed for the tag of the clicked view, then finishes the host activity.
     */
    View.OnClickListener selectTopicListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mActivity, FeedActivity.class);
            intent.putExtra("topic", (String) view.getTag());
            intent.putExtra("timeline", "home");
            startActivityForResult(intent, 1);
            mActivity.finish();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        //初始化版本
        initVersion(null);
        // checkVersion runs after initVersion(null) because the worker thread reads
        // currentVersionCode and currentVersionName, which are only set once the package info is
        // loaded.
        checkVersion();
        initCacheSize();
    }

    /**
     * 初始化版本
     */
    private void initVersion(Version version) {
        // If the lookup throws, info stays null and the next call tries again.
        if (info == null) {
            try {
                info = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getApplicationContext().getPackageName(), 0);
                currentVersionName = info.versionName;
                currentVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (version != null) {
            if (info != null) {
                // A return code of "0" hides the marker and any other code shows it; the Version
                // is stored as the label's tag for the check-version row.
                int v = "0".equals(version.getReturnCode()) ? View.INVISIBLE : View.VISIBLE;
                versionNew.setVisibility(v);
                this.version.setTag(version);
            }
        }
        if (info != null) {
            this.version.setText("V" + this.currentVersionName);
        }
    }


    public FragmentSettingSummary() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * 检测最新版本
     */
    private void checkVersion() {
        client = new ApiWebServiceClientImpl();
        this.dialog = DialogUtil.show(this.getActivity());
        // The network call runs on the pool thread, and the message is sent after the try, so even
        // a failure or exception reaches handler and closes the dialog.
        ThreadPoolUtil.execute(new Runnable() {

            @Override
            public void run() {
                Gson gson = new Gson();
                Message msg = new Message();
                msg.what = 1;
                // The app code depends on PropertiesConfig.isFamily(), so the server is asked
                // about one of two app codes.
                String appCode = PropertiesConfig.isFamily() ? "eye-home" : "eye-teacher";
                try {
                    String result = client.checkVersion("ANDROID", appCode, String.valueOf(currentVersionCode), currentVersionName);
                    // An empty reply, or a reply whose metadata is not successful, leaves msg.obj
                    // null; a null reply throws and is caught like any other error.
                    if (result.length() > 0) {
                        VersionDTO dto = gson.fromJson(result, new TypeToken<VersionDTO>() {
                        }.getType());
                        if (dto.get_metadata().isSucessful()) {
                            msg.obj = dto.getData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The labels are found here, before onActivityCreated runs, so initVersion and
        // initCacheSize can use them.
        versionNew = (TextView) view.findViewById(R.id.verion_new);
        version = (TextView) view.findViewById(R.id.verion_app);
        cacheSize = (TextView) view.findViewById(R.id.cacheSize_text);
        initOnClickListener(view);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 初始化Click
     */
    private void initOnClickListener(View vie) {

        //关于我们
        View aboutlayout = vie.findViewById(R.id.setting_about);
        // Every row sends its clicks to this fragment's onClick, which switches on the row id.
        aboutlayout.setOnClickListener(this);
        View checkVision = vie.findViewById(R.id.setting_check_vision);
        checkVision.setOnClickListener(this);
        View exit = vie.findViewById(R.id.setting_exit);
        exit.setOnClickListener(this);
        //使用帮助
        View help = vie.findViewById(R.id.setting_help);
        help.setOnClickListener(this);
        //意见反馈
        View feedback = vie.findViewById(R.id.setting_feedback);
        feedback.setOnClickListener(this);
        //修改密码
        View password = vie.findViewById(R.id.setting_pass);
        password.setOnClickListener(this);
        //我的二维码
        View qrCode = vie.findViewById(R.id.setting_qr_code);
        qrCode.setOnClickListener(this);
        //通知设置
        View notifLayout = vie.findViewById(R.id.setting_notify);
        notifLayout.setOnClickListener(this);
        //图像设置
        View pictureAll = vie.findViewById(R.id.setting_picture);
        pictureAll.setOnClickListener(this);
        //清楚缓存
        View clearCache = vie.findViewById(R.id.setting_clear_cache);
        clearCache.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case either fills intent, which is started at the end, or handles its action itself
        // and leaves intent null, as exit, cache clearing and the picture row do.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.setting_about:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("weburl", "http://info.example/about.html");
                intent.putExtra("title", "关于童桥");
                break;
            case R.id.setting_qr_code:
                intent = new Intent(getActivity(), NewContainerActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("title", "宝宝二维码");
                intent.putExtra("type", "babyqrcode");
                break;
            case R.id.setting_check_vision:
                // The tag is only a Version after a successful check; opening the update screen
                // needs both that tag and a visible marker, otherwise a toast is shown and nothing
                // opens.
                Version vs = (Version) version.getTag();
                if (vs != null && versionNew.getVisibility() == View.VISIBLE) {
                    intent = new Intent(getActivity(), CheckAppVersionActivity.class);
                    intent.putExtra("version", vs);
                } else {
                    ToastShow.show(getActivity(), "没有检测到最新版本");
                    return;
                }
                break;
            case R.id.setting_exit:
                exit();
                break;
            case R.id.setting_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;
            case R.id.setting_help:
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("weburl", "http://info.example/help.html");
                intent.putExtra("title", "使用帮助");
                break;
            case R.id.setting_notify:
                intent = new Intent().setClass(getActivity(), SettingsActivity.class);
                break;
            case R.id.setting_picture:
                // This row starts its own intent directly, so the shared intent stays null and
                // nothing is started twice.
                Intent pictureIntent = new Intent(getActivity(), NewContainerActivity.class);
                pictureIntent.putExtra("type", "picturesetting");
                startActivity(pictureIntent);
                break;
            case R.id.setting_pass:
                intent = new Intent(getActivity(), AccountChangePasswordActivity.class);
                // The intent is built before the check, but returning here drops it, so nothing
                // opens when no login data is held.
                if (EyeApplication.getInstance().initialData == null) {
                    ToastShow.show(getActivity(), "获取登录用户信息失败，请从新登录");
                    return;
                }
                intent.putExtra("account", EyeApplication.getInstance().initialData.getName());
                break;
            case R.id.setting_clear_cache:
                clearCache();
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void initCacheSize() {
        // The size comes back as a float in megabytes and is shown with String.valueOf, so 2.5
        // becomes "2.5 MB".
        float size = ManagerCache.calculateCacheSize(EyeApplication.getInstance());
        cacheSize.setText(String.valueOf(size) + " MB");
    }

    private void clearCache() {
        // Besides the file cache, the two WebView database files are deleted; when the static
        // mWebView is set, its form data, history and cache are cleared too.
        ManagerCache.trimCache(EyeApplication.getInstance());
        mActivity.deleteDatabase("webview.db");
        mActivity.deleteDatabase("webviewCache.db");
        if (WebViewActivity.mWebView != null) {
            WebViewActivity.mWebView.clearFormData();
            WebViewActivity.mWebView.clearHistory();
            WebViewActivity.mWebView.clearCache(true);
        }
        Toast.makeText(getActivity().getApplicationContext(), "已经成功清除缓存", Toast.LENGTH_SHORT).show();
        // The label is set to a fixed zero value instead of measuring the cache again.
        cacheSize.setText("0.0 MB");
    }

    /**
     * 退出登录
     */
    public void exit() {
        // The login intent is final so the dialog's listener can capture it; nothing runs until
        // that listener is called from the confirmation dialog.
        final Intent intent = new Intent(getActivity(), LoginActivity.class);
        DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The local broadcast goes out, the stored token is forgotten, the settings
                // activity is finished and then the login screen is started, on the positive
                // button only.
                Intent beforeEvent = new Intent("com.bralanor.home.setting.exit");
                LocalBroadcastManager.getInstance(mActivity).sendBroadcast(beforeEvent);
                EyeApplication.getInstance().mAccessTokenManager.clearAccessToken();
                getActivity().finish();
                startActivity(intent);
            }
        };
        DialogUtil.showSelectDailog(mActivity, "如果您离开，将会中断会话。是否确定要注销？", "退出童桥", "确定", btnListener);
    }
}
