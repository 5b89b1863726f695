/*
 * Runnable that builds a Qzone share bundle with a title, summary, target link and a list of image
 * URLs, then calls shareToQzone. ShareHelper.shareToQzone starts it on a new thread once QQ is
 * found installed.
 */
package com.galvitro.zxread.share;

import android.app.Activity;
import android.os.Bundle;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

final class QzoneShareTask
  implements Runnable
{
  final Activity activity;
  final ArrayList imageUrls;
  final IUiListener listener;
  final String summary;
  final String targetUrl;
  final String title;
  
  QzoneShareTask(String title, String summary, String targetUrl, ArrayList imageUrls, Activity activity, IUiListener listener)
  {
    this.title = title;
    this.summary = summary;
    this.targetUrl = targetUrl;
    this.imageUrls = imageUrls;
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("req_type", 1);
    bundle.putString("title", "" + this.title);
    bundle.putString("summary", "" + this.summary);
    bundle.putString("targetUrl", "" + this.targetUrl);
    // Unlike the text fields, the list is stored as given, so a null list stays null. No app name
    // is added, unlike in the QQ tasks.
    bundle.putStringArrayList("imageUrl", this.imageUrls);
    MyApplication.Companion.getMTencent().shareToQzone(this.activity, bundle, this.listener);
  }
}
