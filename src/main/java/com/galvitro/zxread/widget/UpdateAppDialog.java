/*
 * Shows an app-upgrade prompt as a DialogFragment and, once the user confirms, downloads the new
 * package and starts the system installer. onCreate reads the message, download URL and force flag
 * from the arguments, and deletes any package left at the fixed save path. onViewCreated then uses
 * the force flag to decide whether the dialog can be cancelled and whether the close icon shows.
 * The upgrade button dismisses the dialog and calls updateApp, which either downloads through
 * xUtils into apkpath or, without storage permission, opens the URL in a browser. A finished
 * download calls installAPK, which starts the installer and kills the process a second later; a
 * failed download shows this same fragment again.
 */
package com.galvitro.zxread.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitro.zxread.R;
import com.galvitro.zxread.base.BaseActivity;
import com.galvitro.zxread.utils.ActivityNavigator;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.StoragePaths;
import com.galvitro.zxread.utils.ZXYDFileProvider;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener, so one onClick tells the upgrade button and the close icon apart
 * by view id.
 */
public class UpdateAppDialog extends DialogFragment implements View.OnClickListener {
    private final String TAG = "UpdateAppDialog";

    private TextView mUpdateContent;//升级提示信息
    private Button mUpdateNow;//马上升级按钮
    private ImageView mUpdateCancle;//关闭当前dialog按钮

    private Context mContext;//上下文
    private Activity mActivity;//activity

    //更新版本进度条
    private ProgressDialog progressDialog = null;
    /**
     * Taken from getDialog() in onCreateView and reused in onViewCreated; it is null when the
     * fragment is not shown as a dialog, and every use checks for that.
     */
    private Dialog dialog = null;

    /**
     * Default message, kept only when no arguments bundle is supplied at all.
     */
    private String updateStr = "升级获取更多福利收益~";//弹窗提示升级内容信息
    /**
     * Only the value 1 locks the prompt; any other value, including 0 from a missing argument,
     * leaves it cancelable.
     */
    private int isFourceUpdate = 0;//是否强制更新 0不强制更新 1强制更新

    /**
     * Download URL from the arguments; onClick turns away null or empty before any download
     * starts.
     */
    private String mNewApkpath = "";//最新的版本路径
    /**
     * Fixed local file that the download writes and the installer reads; onCreate deletes this
     * same path, so all three uses must agree.
     */
    private String apkpath = StoragePaths.ROOT_DIR + "zxyd-update-mobile.apk";


    /**
     * Empty public constructor lets the framework recreate the fragment; all data arrives through
     * the arguments bundle.
     */
    public UpdateAppDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Assumes the host is an Activity; the field is later used to check isFinishing and to
        // reach the fragment manager when the prompt is shown again.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // With a bundle present, a missing key gives null here and overwrites the default
            // message, and a missing updateForce gives 0, meaning not forced.
            updateStr = bundle.getString("updateMsg");
            mNewApkpath = bundle.getString("updateNewApkPath");
            isFourceUpdate = bundle.getInt("updateForce");
        }

        //dialog弹窗创建时就根据路径删除本地apk文件
        File file = new File(apkpath);
        // Runs on every creation, so a package from an earlier download is removed before a new
        // one is written to the same path.
        if (file.exists()) {
            boolean result = file.delete();
            Log.e(TAG, "版本更新，发现本地有apk,删除 : " + result);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turning showsDialog off before super runs stops the base class from trying to attach the
        // view to a dialog that is not there.
        if (getDialog() == null || getActivity() == null) {
            //没有dialog或activity时不以对话框形式显示
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before content is set, which is why the title is
        // removed here and not in onViewCreated.
        dialog = getDialog();
        if (dialog != null) {
            // 去掉Dialog默认的title
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        }
        return inflater.inflate(R.layout.update_app_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUpdateContent = (TextView) view.findViewById(R.id.tv_update_content);
        mUpdateNow = (Button) view.findViewById(R.id.btn_update_now);
        mUpdateCancle = (ImageView) view.findViewById(R.id.image_update_cancle);

        //设置升级内容文字
        mUpdateContent.setText(updateStr);

        mUpdateCancle.setOnClickListener(this);
        mUpdateNow.setOnClickListener(this);


        // Forced mode turns off cancel, outside touch and the back key and hides the close icon,
        // so the upgrade button is the only way out.
        if (isFourceUpdate == 1) {
            //强制更新时不能取消,点击屏幕以外区域和返回键都不关闭
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }

            mUpdateCancle.setVisibility(View.GONE);

            if (dialog != null) {
                // Returning true for KEYCODE_BACK consumes the key, while every other key is
                // passed on.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        //强制更新屏蔽返回键
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        } else {
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
            }

            //显示关闭按钮
            mUpdateCancle.setVisibility(View.VISIBLE);
        }

//修改dialog的默认背景
        if (dialog != null) {
            // A transparent background lets the layout's own shape show instead of the default
            // frame; the UpdateAppDialog style supplies the window animations.
            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                wlp.windowAnimations = R.style.UpdateAppDialog;
                window.setAttributes(wlp);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //更新apk
    private void updateApp(String path) {
        //判断是否有存储权限
        ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission the file is downloaded in-app; without it the URL is handed to a
        // browser, and no permission request is made here.
        int permissionResult = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionResult == PackageManager.PERMISSION_GRANTED) {

            downloadApk(path);

        } else {
            //触发浏览器跳转，提示用户
            BaseActivity mContext = (BaseActivity) this.mContext;
            // Requires the host context to be a BaseActivity.
            ActivityNavigator.instance.openBrowser(mContext, path);
        }
    }

    //升级下载
    private void downloadApk(String path) {

        // The callbacks below drive one progress dialog: onStarted creates it, onLoading updates
        // it, and onFinished dismisses it.
        RequestParams params = new RequestParams(path);
        params.setAutoResume(true);//断点续传
        params.setSaveFilePath(apkpath);
        Log.e("info", "params..." + params);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                Log.e(TAG, "onWaiting...");
            }

            @Override
            public void onStarted() {
                Log.e(TAG, "onStarted...");
                //这里可以显示进度条
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle("更新中...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                // The progress dialog is shown only while the host activity is alive; otherwise a
                // toast reports the update, but the dialog object still exists for onLoading and
                // onFinished.
                if (mActivity != null && !mActivity.isFinishing()) {
                    progressDialog.show();
                } else {
                    DeviceUtils.showToast("正在更新中...");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e(TAG, "onLoading..." + current + "/" + total);
                //显示进度
                progressDialog.setProgress((int) current / 1024);
                // Progress and max are kept in kilobytes; for example a total of 5242880 bytes
                // gives a max of 5120.
                progressDialog.setMax((int) total / 1024);
            }

            @Override
            public void onSuccess(File result) {
                Log.e(TAG, "onSuccess..." + result);
                DeviceUtils.showToast("下载成功");
                //安装APK
                installAPK();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError..." + ex.toString());
                //下载失败, 重新显示升级弹窗以便重试 (强制更新时也不能跳过)
                DeviceUtils.showToast("下载失败,请重试");
                // Shows this same fragment again so the user can retry, and in forced mode it is
                // still non-cancelable; nothing is shown if the host is not a FragmentActivity or
                // is finishing.
                if (mActivity instanceof FragmentActivity && !mActivity.isFinishing()) {
                    show(((FragmentActivity) mActivity).getSupportFragmentManager(), "updateAppDialog");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e(TAG, "onCancelled..." + cex.toString());
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the progress dialog is
                // closed in each case.
                Log.e(TAG, "onFinished...");
                //下载结束后关闭进度条
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_now:
                // dismissAllowingStateLoss closes the prompt without throwing if the host's state
                // has already been saved.
                dismissAllowingStateLoss();
                //马上更新
                if (mNewApkpath != null && !"".equals(mNewApkpath)) {
                    dismissAllowingStateLoss();
                    updateApp(mNewApkpath);
                } else {
                    // With no URL, only a toast is shown, and the prompt stays dismissed.
                    DeviceUtils.showToast("版本升级失败...更新下载apk地址为空,请联系客服");
                }
                break;
            case R.id.image_update_cancle:
                //关闭对话框
                dismissAllowingStateLoss();
                break;
        }
    }


    //安装APK文件
    private void installAPK() {
        try {
            File file = new File(apkpath);
            // If the download left no file, the installer is not started and the process keeps
            // running.
            if (!file.exists())
                return;

            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //这儿要选择对应的包名
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = ZXYDFileProvider.getUriForFile(mContext, "com.galvitro.zxread.zxyd_file_provider", file);
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
            }
            mContext.startActivity(i);

            //延时，等待一会之后再结束本程序
            new Handler().postDelayed(new Runnable() {
                // Kills the app process one second after the installer starts, which gives the
                // installer activity time to open.
                @Override
                public void run() {
                    //结束本进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 1000);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a progress dialog that is still showing when the view goes away, so it is not
        // left on the activity's window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


}
