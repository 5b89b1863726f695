/*
 * Runnable that downloads and decodes an image from a URL and sends it to a WeChat chat session
 * with a compressed 150x150 thumbnail. ShareHelper.shareImageUrlToSession starts it on a new
 * thread after ruling out an empty URL. Errors while fetching or sending are printed and dropped,
 * while an exception from closing the stream is rethrown unchecked.
 */
package com.galvitro.zxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.io.InputStream;
import java.net.URL;

final class WechatUrlImageShareTask
  implements Runnable
{
  final String imageUrl;
  
  WechatUrlImageShareTask(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }
  
  @Override
  public final void run()
  {
    try
    {
      InputStream stream = null;
      try
      {
        stream = new URL(this.imageUrl).openConnection().getInputStream();
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        // The thumbnail bytes are attached whatever their length, whereas the timeline tasks
        // attach theirs only up to 32768 bytes.
        message.thumbData = ShareHelper.compressThumbForShare(ShareHelper.INSTANCE, thumbBitmap, true);
        thumbBitmap.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "img");
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        MyApplication.Companion.getMWXApi().sendReq(req);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        // The close runs on both the success and the error path. An IOException from close reaches
        // the outer catch and sneakyThrow.
        if (stream != null)
          stream.close();
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }
  
  // Rethrows a checked exception (such as one from close()) without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
