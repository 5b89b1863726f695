/*
 * Entry point for sharing to WeChat and QQ. Most public methods first check through DeviceUtils
 * that the target app's package is installed and show a toast if it is not. Text is sent directly
 * on the calling thread, while images, links and videos go to a new Thread running a task class
 * that builds the SDK request. The static accessors let those tasks reach the private timestamp
 * and thumbnail helpers through INSTANCE. QQ image sharing instead downloads the file with xUtils
 * and shares it from the download callback.
 */
package com.galvitro.zxread.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.galvitro.zxread.base.MyApplication;
import com.galvitro.zxread.utils.AppConfig;
import com.galvitro.zxread.utils.ClipboardUrlUtils;
import com.galvitro.zxread.utils.DeviceUtils;
import com.galvitro.zxread.utils.StoragePaths;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.tencent.tauth.IUiListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * Shares text, images, web pages and videos to WeChat and QQ.
 * WeChat scene 0 is a chat session, scene 1 is the timeline.
 */
public final class ShareHelper
{
  /**
   * Single shared instance. The constructor is private, so the tasks reach the helpers through
   * this field.
   */
  public static final ShareHelper INSTANCE;
  
  static
  {
    INSTANCE = new ShareHelper();
  }
  
  private ShareHelper()
  {
  }
  
  // Accessors used by the share tasks of this package
  public static final String withTimestamp(ShareHelper helper, String prefix)
  {
    return helper.appendTimestamp(prefix);
  }
  
  public static final byte[] compressThumbForShare(ShareHelper helper, Bitmap bitmap, boolean recycle)
  {
    return helper.compressThumbAndLog(bitmap, recycle);
  }
  
  public static final byte[] compressThumbQuiet(ShareHelper helper, Bitmap bitmap, boolean recycle)
  {
    return helper.compressThumb(bitmap, recycle);
  }
  
  /**
   * Returns prefix followed by the current time in milliseconds, or only the milliseconds when
   * prefix is null. For example, "img" at 1000 ms gives "img1000". The tasks use the result as the
   * WeChat transaction id, so two requests made in the same millisecond get the same id.
   */
  private final String appendTimestamp(String prefix)
  {
    String str;
    if (prefix == null)
    {
      str = String.valueOf(System.currentTimeMillis());
    }
    else
    {
      StringBuilder builder = new StringBuilder().append(prefix);
      str = builder.append(System.currentTimeMillis()).toString();
    }
    return str;
  }
  
  // Draws the whole bitmap scaled onto a 150x150 canvas and encodes it as a low quality JPEG
  private final byte[] compressThumb(Bitmap bitmap, boolean recycle)
  {
    // RGB_565 has no alpha and uses 2 bytes per pixel. The output is always 150x150 whatever the
    // source size, so a non-square source is stretched to fit.
    Bitmap thumb = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(thumb);
    // The method returns from inside this loop as soon as the stream closes without an exception.
    while (true)
    {
      canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, 150, 150), null);
      // With recycle set to true, the source bitmap is freed after drawing, so the caller must not
      // read it afterwards.
      if (recycle)
        bitmap.recycle();
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // JPEG quality 5 on the 0 to 100 scale keeps the bytes small. The timeline tasks compare the
      // result against 32768 bytes.
      thumb.compress(Bitmap.CompressFormat.JPEG, 5, stream);
      // The canvas bitmap is freed once it is encoded, and only the byte array leaves the method.
      thumb.recycle();
      byte[] bytes = stream.toByteArray();
      try
      {
        stream.close();
        return bytes;
      }
      catch (Exception e)
      {
      }
    }
  }
  
  /**
   * Same result as compressThumb, but also logs the encoded size. The URL-based WeChat image tasks
   * use this one.
   */
  private final byte[] compressThumbAndLog(Bitmap bitmap, boolean recycle)
  {
    byte[] bytes = compressThumb(bitmap, recycle);
    Log.i("TAG", "压缩后的图片大小 :: size = " + bytes.length);
    return bytes;
  }
  
  public final void shareBitmapToTimeline(Bitmap bitmap)
  {
    // Writes the WeChat share package name and app id into WechatSp before the install check, so
    // they are stored even when WeChat is missing. Only this method and shareImageUrlToSession do
    // this.
    WechatSp.with(MyApplication.Companion.getMappContext()).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg());
    WechatSp.with(MyApplication.Companion.getMappContext()).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId());
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        // The task recycles this bitmap after building the message, so the caller must not use it
        // again.
        new Thread(new WechatBitmapShareTask(bitmap)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareImageUrlToSession(String imageUrl)
  {
    WechatSp.with(MyApplication.Companion.getMappContext()).putString("fz_wechat_share_pkg_key", ClipboardUrlUtils.getWechatSharePkg());
    WechatSp.with(MyApplication.Companion.getMappContext()).putString("fz_wechat_share_appid_key", ClipboardUrlUtils.getWechatShareAppId());
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        // An empty URL is dropped without a toast. A null URL still starts the task, because
        // "".equals(null) is false.
        if (!"".equals(imageUrl))
          new Thread(new WechatUrlImageShareTask(imageUrl)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareImageUrlToTimeline(String imageUrl)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        if (!"".equals(imageUrl))
          new Thread(new WechatUrlImageMomentsShareTask(imageUrl)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareLinkToSession(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        new Thread(new ShareWebpageSession(shareUrl, shareTitle, shareDesc, shareImageUrl)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareLinkToTimeline(String shareUrl, String shareTitle, String shareDesc, String shareImageUrl)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        new Thread(new ShareWebpageTimeline(shareUrl, shareTitle, shareDesc, shareImageUrl)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareTextToSession(String shareText)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareText;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = shareText;
        // The request is sent on the calling thread with no transaction id, unlike the
        // thread-based image tasks.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.Companion.getMWXApi().sendReq(req);
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareTextToTimeline(String shareText)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        WXTextObject textObject = new WXTextObject();
        textObject.text = shareText;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = shareText;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        MyApplication.Companion.getMWXApi().sendReq(req);
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareToQQ(Activity activity, String shareTitle, String shareDesc, String shareUrl, String shareImage, IUiListener listener)
  {
    try
    {
      // Both QQ and Qzone sharing depend on the QQ package name from AppConfig.
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getQqPackageName()))
      {
        new Thread(new QQShareTask(shareTitle, shareDesc, shareUrl, shareImage, activity, listener)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到QQ");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareToQzone(Activity activity, String shareTitle, String shareDesc, String shareUrl, ArrayList<String> shareImage, IUiListener listener)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getQqPackageName()))
      {
        new Thread(new QzoneShareTask(shareTitle, shareDesc, shareUrl, shareImage, activity, listener)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到QQ");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Downloads the image to local storage, then shares the local file to QQ
  public final void shareImageToQQ(Activity activity, String shareImageUrl, IUiListener listener)
  {
    // The install check sits outside the try here, so an exception from it reaches the caller,
    // unlike in most other share methods.
    if (DeviceUtils.isPackageInstalled(AppConfig.settings.getQqPackageName()))
    {
      try
      {
        RequestParams params = new RequestParams(shareImageUrl);
        // Every download uses this same fixed path under StoragePaths.ROOT_DIR.
        params.setSaveFilePath(StoragePaths.ROOT_DIR + "ShareImage/abcd.jpg");
        // The share itself happens later in QQImageShareCallback.onSuccess, once xUtils reports
        // the file as saved.
        x.http().get(params, new QQImageShareCallback(activity, listener));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      DeviceUtils.showToast("没有找到QQ");
    }
  }
  
  public final void shareVideoToSession(String shareVideoUrl, String shareTitle, String shareDesc, String shareThumbUrl)
  {
    try
    {
      if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
      {
        new Thread(new ShareVideoSession(shareVideoUrl, shareTitle, shareDesc, shareThumbUrl)).start();
      }
      else
      {
        DeviceUtils.showToast("没有找到微信");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public final void shareVideoToTimeline(String shareVideoUrl, String shareTitle, String shareDesc, String shareThumbUrl)
  {
    // There is no try block here, so any exception from the check or from starting the thread
    // reaches the caller.
    if (DeviceUtils.isPackageInstalled(AppConfig.settings.getWechatPackageName()))
    {
      new Thread(new ShareVideoTimeline(shareVideoUrl, shareTitle, shareDesc, shareThumbUrl)).start();
      return;
    }
    DeviceUtils.showToast("没有找到微信");
  }
}
