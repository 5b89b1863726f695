/*
 * Waits for a file download to finish and, on success, passes the saved file's absolute path, the
 * activity and the listener given at construction to the QQ SDK's shareToQQ. Cancellation, error
 * and finish do nothing, so a failed download shares nothing and the listener is never called.
 */
package com.galvitro.zxread.share;

import android.app.Activity;
import android.os.Bundle;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.tauth.IUiListener;

import java.io.File;

public final class QQImageShareCallback
  implements org.xutils.common.Callback.CommonCallback<File>
{
  final Activity activity;
  final IUiListener listener;
  
  QQImageShareCallback(Activity activity, IUiListener listener)
  {
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public void onCancelled(org.xutils.common.Callback.CancelledException cancelled)
  {
  }
  
  @Override
  public void onError(Throwable throwable, boolean isOnCallback)
  {
  }
  
  @Override
  public void onFinished()
  {
  }
  
  @Override
  public void onSuccess(File file)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 5);
    // A null file puts a null path into the bundle instead of failing here.
    bundle.putString("imageLocalUrl", file != null ? file.getAbsolutePath() : null);
    bundle.putString("appName", "示例书屋");
    bundle.putInt("cflag", 2);
    MyApplication.Companion.getMTencent().shareToQQ(this.activity, bundle, this.listener);
  }
}
