/*
 * Runs the launch splash. It reads the saved user, starts the imported Main library, then after
 * 500 ms asks for any missing runtime permissions and fetches splash ad data from the server. Each
 * branch of the fetch handling, failure included, ends in jumpToNext, which after a 700 ms delay
 * opens the main page or the login page. The resumed flag is shared by onResume, onPause and
 * jumpToNext, so navigation waits until the activity is in the foreground and the ad flow has
 * finished, whichever comes last. The back key is swallowed, so the user cannot leave during this
 * wait.
 */
package com.galvitro.zxread.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.google.gson.Gson;
import com.galvitro.zxread.R;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.base.BaseRequest;
import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.net.client.ApiHttpClient;
import com.galvitro.zxread.net.client.ApiResponse;
import com.galvitro.zxread.net.client.NetworkScheduler;
import com.galvitro.zxread.net.request.MineInfoRequest;
import com.galvitro.zxread.net.response.ScreenAdResponse;
import com.galvitro.zxread.utils.AccountPrefs;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 启动页
 *
 */
public class WelcomeActivityJ extends BaseActivity{

    private final String TAG = "WelcomeActivityJ";
    private View statusBarView;

    private FrameLayout adContainer;
    private TextView skipView;

    // 跳转到下个页面前的延时 ms
    private long splashDelay = 700;

    /**
     * These are compared against the ad's sdk_type as text. They work as switch case labels only
     * because they are final and initialized with literals, which makes them compile-time
     * constants.
     */
    private final String sdkTypeOne = "1";
    private final String sdkTypeTwo = "2";
    private final String sdkTypeThree = "3";
    private final String sdkTypeSix = "6";

    /**
     * Empty means no saved user, which makes jumpToNext open the login page. The value is also
     * sent in the ad request.
     */
    private String userId = "";
    /**
     * Only 0 leads a saved user to the main page; any other value, including this default of 1,
     * leads to login.
     */
    private int bindFlag = 1;

    /**
     * Collects the permissions found not granted, so they can all be requested in one system
     * dialog.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onInitView() {
        try {
            // When the task already has an older root, a fresh launcher start (MAIN action with
            // LAUNCHER category) finishes this duplicate splash and returns, so the existing task
            // shows instead.
            if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        statusBarView = findViewById(R.id.welcome_fill_statue_bar_view);

        //初始化StatusBar 样式...
        setStatusBar(statusBarView);
        initStatsBar(android.R.color.white);

        userId = AccountPrefs.instance.getOpenId();
        bindFlag = AccountPrefs.instance.getUserType();

        adContainer = (FrameLayout) findViewById(R.id.posIdContainer);
        skipView = (TextView) findViewById(R.id.welcome_gdt_skip_view);

        try {
            Main.init(MyApplication.mappContext, "YOUR_SHUZILM_APP_KEY");
            // The query ID comes back through the listener and is only logged. Exceptions from
            // this setup are printed and do not stop startup.
            Main.getQueryID(MyApplication.mappContext, DeviceUtils.getAppChannel(MyApplication.mappContext), AccountPrefs.instance.getOpenId(), 1, new Listener() {
                @Override
                public void handler(String queryId) {
                    Log.i(TAG, "获取数盟ID: " + queryId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The permission step runs 500 ms after view setup and is skipped if the activity is
            // already finishing by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        requestPermission();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
            DeviceUtils.showToast("页面不存在");
        }
    }

    @Override
    protected int onInflaterLayout() {
        return R.layout.activity_welcome;
    }


    // 申请权限
    private void requestPermission() {
        try {
            // Runtime permissions exist only from API 23 (M). Older versions grant them at
            // install, so the ad is loaded at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //先判断有没有权限 ，没有就在这里进行权限的申请
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // With nothing missing there is no dialog and no callback, so the ad is loaded
                // here directly. Otherwise onRequestPermissionsResult continues the flow under
                // request code 1024.
                if (pendingPermissions.size() > 0) {
                    requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), 1024);
                } else {
                    loadSplashAd();
                }
            } else {
                loadSplashAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "requestPermission: 异常了:" + e.getMessage());
        }
    }

    // 权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches load the ad, so a denied or mismatched request still continues startup.
        if (requestCode == 1024 && DeviceUtils.isAllResultsOk(grantResults)) {
            loadSplashAd();
        } else {
            loadSplashAd();
        }
    }

    /**
     * Set by onResume and by jumpToNext, cleared by onPause. For example, with no dialog, onResume
     * sets it true before the ad reply, so the reply's jumpToNext navigates. If the activity is
     * paused (false) when the reply arrives, jumpToNext only sets it true and the next onResume
     * navigates.
     */
    private boolean resumed = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Because onPause always clears the flag, seeing true here means jumpToNext already ran
        // while paused, so this resume performs the deferred navigation.
        super.onResume();
        // 进入其他页面之后会调用 onResume()，在 onResume() 里面跳转到首页
        if (resumed) {
            jumpToNext();
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    // 加载开屏的广告
    private void loadSplashAd() {
        // The user ID and platform are wrapped in a BaseRequest and sent as a JSON string,
        // together with the configured type value.
        MineInfoRequest mineInfoRequest = new MineInfoRequest(userId, "android");
        BaseRequest<MineInfoRequest> mineInfoRequestBaseRequest = new BaseRequest<MineInfoRequest>(mineInfoRequest);
        String s = new Gson().toJson(mineInfoRequestBaseRequest);
        ApiHttpClient.getInstance().getApiService()
                .getSplashADData(
                        AppConfig.instance.getVideoTypeOptType(),
                        s
                )
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<ScreenAdResponse>() {
                    @Override
                    public void onReqSuccess(ScreenAdResponse result) {
                        handleResponse(result);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed request goes straight to navigation.
                        jumpToNext();
                    }

                    public void handleResponse(ScreenAdResponse response) {
                        // Only a response whose ret is "ok" passes its data on; a null response or
                        // any other code navigates directly.
                        if (null != response) {
                            String retCode = response.getRet();
                            if (retCode.equals("ok")) {
                                ScreenAdResponse.DatasBean datas = response.getDatas();
                                handleAdData(datas);
                            } else {
                                jumpToNext();
                            }
                        } else {
                            jumpToNext();
                        }
                    }

                    @Override
                    public void onReqComplete() {

                    }
                });
    }

    // 解析返回的广告数据
    private void handleAdData(ScreenAdResponse.DatasBean datas) {
        if (datas != null) {
            // Appending "" turns the group value into text, so it can be compared with the
            // configured group strings.
            String ad_group = datas.getAd_group() + "";
            if (ad_group.equals(AppConfig.instance.getThirdPartyAdGroup())) {
                String sdk_type = datas.getSdk_type() + "";
                // The known SDK types and the default branch differ only in the log message, and
                // none of them shows an ad here.
                switch (sdk_type) {
                    case sdkTypeOne:
                    case sdkTypeTwo:
                    case sdkTypeSix:
                    case sdkTypeThree:
                        Log.i(TAG, "百度，头条，搜狗,gdt");
                        jumpToNext();
                        break;
                    default:
                        Log.i(TAG, "没有找到指定的平台");
                        jumpToNext();
                        break;
                }
            } else if (ad_group.equals(AppConfig.instance.getOwnAdGroup())) {
                // Both branches navigate, so data for the own group is not displayed either.
                if (datas.getSrc() == null) {
                    jumpToNext();
                } else {
                    // 自有广告没有展示页, 同样进入下个页面
                    jumpToNext();
                }
            } else {
                jumpToNext();
            }
        } else {
            jumpToNext();
        }
    }

    // 跳转到下个页面
    private void jumpToNext() {
        //因为resume 在前面调用，所以只有第2次才能生效
        if (resumed) {
            // The navigation is posted splashDelay (700 ms) later and checks isFinishing again,
            // because the activity may close during the wait.
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // Example routes: an empty userId opens login; a saved user with
                            // bindFlag 0 opens main; a saved user with bindFlag 1 opens login.
                            if (userId.equals("")) {
                                ActivityNavigator.instance.openLogin(WelcomeActivityJ.this);
                            } else {
                                Log.i(TAG, "mUserBindMBFlag = " + bindFlag);
                                if (bindFlag == 0) {
                                    //说明绑定了M币. 不用输入密码直接进入主页，否则进入登录页
                                    ActivityNavigator.instance.openMain(WelcomeActivityJ.this);
                                } else {
                                    //说明没有绑定M币
                                    ActivityNavigator.instance.openLogin(WelcomeActivityJ.this);
                                }
                            }
                        } else {
                            DeviceUtils.showToast("页面不存在");
                        }
                    }
                }, splashDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resumed = true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽掉返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
