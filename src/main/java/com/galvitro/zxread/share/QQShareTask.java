/*
 * Runnable that builds a QQ share bundle from a title, summary, target link and image URL, and
 * passes it to the application's Tencent instance. ShareHelper.shareToQQ runs it on a new thread
 * after checking that QQ is installed.
 */
package com.galvitro.zxread.share;

import android.app.Activity;
import android.os.Bundle;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.tauth.IUiListener;

final class QQShareTask
  implements Runnable
{
  final Activity activity;
  final IUiListener listener;
  final String summary;
  final String targetUrl;
  final String title;
  final String imageUrl;
  
  QQShareTask(String title, String summary, String targetUrl, String imageUrl, Activity activity, IUiListener listener)
  {
    this.title = title;
    this.summary = summary;
    this.targetUrl = targetUrl;
    this.imageUrl = imageUrl;
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 1);
    // Prefixing with an empty string turns a null field into the text "null" instead of leaving
    // the bundle value unset.
    bundle.putString("title", "" + this.title);
    bundle.putString("summary", "" + this.summary);
    bundle.putString("targetUrl", "" + this.targetUrl);
    bundle.putString("imageUrl", "" + this.imageUrl);
    bundle.putString("appName", "示例书屋");
    MyApplication.Companion.getMTencent().shareToQQ(this.activity, bundle, this.listener);
  }
}
