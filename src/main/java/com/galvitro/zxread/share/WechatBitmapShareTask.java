/*
 * Runnable that wraps a bitmap in a WeChat image message for the timeline, attaching a 150x150
 * JPEG thumbnail only when it fits the size limit. ShareHelper.shareBitmapToTimeline starts it on
 * its own thread.
 */
package com.galvitro.zxread.share;

import android.graphics.Bitmap;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

final class WechatBitmapShareTask
  implements Runnable
{
  final Bitmap bitmap;
  
  WechatBitmapShareTask(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }
  
  @Override
  public final void run()
  {
    WXImageObject imageObject = new WXImageObject(this.bitmap);
    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = imageObject;
    // The thumbnail must be scaled first, because the source bitmap is recycled on the next line
    // and cannot be read after that.
    Bitmap thumbBitmap = Bitmap.createScaledBitmap(this.bitmap, 150, 150, true);
    this.bitmap.recycle();
    byte[] thumbData = ShareHelper.compressThumbQuiet(ShareHelper.INSTANCE, thumbBitmap, true);
    // WeChat rejects thumbnails larger than 32 KB
    if (thumbData.length <= 32768)
      message.thumbData = thumbData;
    thumbBitmap.recycle();
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "img");
    req.message = message;
    req.scene = SendMessageToWX.Req.WXSceneTimeline;
    MyApplication.Companion.getMWXApi().sendReq(req);
  }
}
