/*
 * Shares a web page link through the WeChat Open SDK to the timeline scene. run() wraps url in a
 * WXWebpageObject message with the stored title and description, and downloads and compresses a
 * thumbnail when thumbUrl is not empty. The request goes through the API object from
 * MyApplication.Companion.getMWXApi(). Any exception along the way causes the same page to be sent
 * again without a thumbnail, and finally closes the download stream.
 */
package com.galvitro.zxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ShareWebpageTimeline implements Runnable
{
    final String url;
    final String title;
    final String description;
    /**
     * Empty means no thumbnail; a null value is not equal to "", so new URL(null) throws and the
     * catch sends without one.
     */
    final String thumbUrl;

    @Override
    public final void run() {
        // Declared before both try blocks so finally can reach it; null whenever no connection was
        // opened.
        InputStream stream = null;

        try {
            try {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = this.url;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = this.title;
                message.description = this.description;
                if (!"".equals(this.thumbUrl)) {
                    // Blocking network I/O: called on Android's main thread it throws, and the
                    // catch then shares without a thumbnail, so run() belongs on a worker thread.
                    stream = (new URL(this.thumbUrl)).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    byte[] thumbData = ShareHelper.compressThumbQuiet(ShareHelper.INSTANCE, bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                    // Only results of at most 32768 bytes are attached; at 40000 bytes the share
                    // still goes out, just without thumbData.
                    if (thumbData.length <= 32768) {
                        message.thumbData = thumbData;
                    }

                    // Recycled regardless of the size check, since the bitmap is not read after
                    // compression.
                    bitmap.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "webpage");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception e) {
                // Share again without a thumbnail
                e.printStackTrace();
                // The earlier message is out of scope, so it is rebuilt from the same fields; an
                // exception from the first sendReq also lands here and produces a second send.
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = this.url;
                WXMediaMessage message = new WXMediaMessage(webpageObject);
                message.title = this.title;
                message.description = this.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = message;
                req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "webpage");
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            }
        } finally {
            // Only an opened stream is closed; an IOException from close escapes run() unchecked
            // after a send has already taken place.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }

        }
    }

    /**
     * Stores the four values read by run(); nothing is checked for null.
     */
    ShareWebpageTimeline(String url, String title, String description, String thumbUrl) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause; it
        // never returns normally, and the RuntimeException return type only permits throw
        // rethrow(e).
        throw (T) thrown;
    }
}
