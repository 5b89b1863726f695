/*
 * Shares a video link through the WeChat Open SDK to the timeline scene. run() builds a
 * WXVideoObject message from the stored fields and downloads and compresses a thumbnail when
 * thumbUrl is not empty. It sends the message through the API object from
 * MyApplication.Companion.getMWXApi(). If any exception occurs, it sends an identical message
 * without a thumbnail, and finally closes the download stream.
 */
package com.galvitro.zxread.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galvitro.zxread.base.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ShareVideoTimeline implements Runnable {
    final String videoUrl;
    final String title;
    final String description;
    /**
     * An empty string skips the download; null is not equal to "", so new URL(null) throws and the
     * fallback send without a thumbnail runs.
     */
    final String thumbUrl;

    @Override
    public final void run() {
        // Kept outside both try blocks so finally can close it; it stays null when thumbUrl was
        // empty or the URL was rejected.
        InputStream stream = null;

        try {
            try {
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = this.videoUrl;
                WXMediaMessage message = new WXMediaMessage(videoObject);
                message.title = this.title;
                message.description = this.description;
                if (!"".equals(this.thumbUrl)) {
                    // Blocking network I/O: on Android's main thread this throws, which the catch
                    // turns into a share without a thumbnail, so run() should execute on a worker
                    // thread.
                    stream = (new URL(this.thumbUrl)).openConnection().getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    byte[] thumbData = ShareHelper.compressThumbQuiet(ShareHelper.INSTANCE, bitmap, true);
                    Log.i("TAG", "压缩的图片后大小 : " + thumbData.length);
                    // At most 32768 bytes are attached; a larger result, say 50000 bytes, is
                    // simply left off and the share proceeds.
                    if (thumbData.length <= 32768) {
                        message.thumbData = thumbData;
                    }

                    // Recycled on both outcomes of the size check, since the bitmap is not read
                    // again.
                    bitmap.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "video");
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            } catch (Exception e) {
                // Share again without a thumbnail
                e.printStackTrace();
                // The first message is out of scope, so it is rebuilt from the same fields; an
                // exception thrown by the first sendReq also lands here and causes a second send.
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = this.videoUrl;
                WXMediaMessage message = new WXMediaMessage(videoObject);
                message.title = this.title;
                message.description = this.description;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareHelper.withTimestamp(ShareHelper.INSTANCE, "video");
                req.message = message;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                MyApplication.Companion.getMWXApi().sendReq(req);
            }
        } finally {
            // Closes only a download that was actually opened; an IOException from close escapes
            // run() unchecked after a send has already occurred.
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
     * Stores the four values that run() reads, with no null checks.
     */
    ShareVideoTimeline(String videoUrl, String title, String description, String thumbUrl) {
        this.videoUrl = videoUrl;
        this.title = title;
        this.description = description;
        this.thumbUrl = thumbUrl;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T lets a checked exception be thrown undeclared; nothing is ever returned,
        // and the RuntimeException return type only allows throw rethrow(e) at the call site.
        throw (T) thrown;
    }
}
