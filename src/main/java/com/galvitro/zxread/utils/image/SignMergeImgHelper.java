/*
 * Builds a composite image from a downloaded background, a QR code generated from a string, an
 * optional downloaded avatar and text lines. The result goes to a BitmapMergeCallback on the main
 * thread. A caller takes the shared singleton, configures it with setBackground and the add
 * methods, then calls init. init starts the loads side by side: the background through Glide, the
 * QR code and the avatar on plain threads. Each load stores its bitmap, sets its ready flag and
 * calls composeImages, which returns early until the background and each requested part are ready,
 * so whichever load finishes last performs the merge. callBack clears all has and ready flags, so
 * each new composite needs the add methods called again, while URLs, sizes and positions persist.
 */
package com.galvitro.zxread.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galvitro.zxread.base.MyApplication;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SignMergeImgHelper {

    private static Context mContext;
    private BitmapMergeCallback callback;


    /**
     * The first merge step that draws scales the background to this size. Later steps then find
     * the sizes equal and only copy.
     */
    private int canvasWidth;
    private int canvasHeight;

    private String backgroundUrl;
    private Bitmap backgroundBitmap;

    /**
     * This string is encoded into the QR code, not fetched over the network.
     */
    private String codeImgUrl;
    private int codeLeft;
    private int codeTop;
    private int codeWidth;
    private int codeHeight;
    private Bitmap codeImgBitmap;

    private String text;
    private int textSize;
    private String textColor;
    private int textLeft;
    private int textTop;

    private String overlayText;
    private int overlayTextSize;
    private String overlayTextColor;
    private int overlayTextLeft;
    private int overlayTextTop;

    private String overlayText2;
    private int overlayText2Size;
    private String overlayText2Color;
    private int overlayText2Left;
    private int overlayText2Top;

    private Bitmap userIcon;
    private String userIconUrl;
    private int iconLeft;
    private int iconTop;
    private int iconWidth;
    private int iconHeight;



    /**
     * A has flag marks a part as requested and a Ready flag marks its bitmap as loaded.
     * composeImages compares them, and callBack resets all of them to false.
     */
    private boolean codeReady = false;
    private boolean hasText = false;
    private boolean hasCode = false;
    private boolean backgroundReady = false;
    private boolean hasIcon = false;
    private boolean hasOverlayText = false;
    private boolean hasOverlayText2 = false;
    private boolean iconReady = false;


    /**
     * There is a single shared instance, so configuration and flags are common to every caller of
     * getInstance.
     */
    private static SignMergeImgHelper instance;

    public static SignMergeImgHelper getInstance(Context context) {
        mContext = context;
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if ( instance== null) {
            //实例化对象加锁(同步)
            synchronized (SignMergeImgHelper.class) {
                if (instance == null) {
                    //对象实例化，通过双重检查锁完成单例模式
                    instance = new SignMergeImgHelper();
                }
            }
        }
        return instance;
    }


    /**
     * 合成图片的宽和高
     * @param backgroundUrl 底图的url
     * @param width 合成图片的宽
     * @param height 合成图片的高
     */
    public SignMergeImgHelper setBackground(String backgroundUrl, int width, int height){
        // The values are only stored here; the download starts in init.
        this.backgroundUrl = backgroundUrl;
        this.canvasWidth = width;
        this.canvasHeight = height;
        Log.e("info","合成图片调试："+"addCodeImg: ===================================="+backgroundUrl);
        return this;
    }


    /**
     * 顶层的的图片内容
     * @param codeImgUrl 图片的地址
     * @param codeLeft  图片左边的偏移量
     * @param codeTop 图片上边的偏移量
     * @param codeWidth 图片宽
     * @param codeHeight 图片高
     */
    public SignMergeImgHelper addCode(String codeImgUrl, int codeLeft, int codeTop, int codeWidth, int codeHeight){
        this.codeImgUrl = codeImgUrl;
        this.codeLeft = codeLeft;
        this.codeTop = codeTop;
        this.codeWidth = codeWidth;
        this.codeHeight = codeHeight;
        // Marks the QR part as requested, so composeImages waits for it.
        this.hasCode = true;
        Log.e("info","合成图片调试："+"addCodeImg: ===================================="+codeImgUrl);
        return this;
    }


    public SignMergeImgHelper addText(String text, int textSize,String textColor, int textLeft, int textTop){
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textLeft = textLeft;
        this.textTop = textTop;
        this.hasText = true;
        Log.e("info","合成图片调试："+"addCodeText: ===================================="+text);
        return this;
    }


    /**
     * Starts every requested load. A null callback aborts before anything loads, since every
     * result is delivered through it.
     */
    public void init(BitmapMergeCallback callback){
        if (callback == null) {
            Log.e("SignMergeImgHelper", "init: 合成图片的回调方法BitmapMergeCallback为null");
            return;
        }
        this.callback = callback;

        if (backgroundUrl == null || "".equals(backgroundUrl)) {
            // The report is posted, so it reaches the callback on the main thread only after init
            // has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack(false, null, "背景图片地址为空");
                }
            });
        } else {
            // The loads do not wait on one another and can finish in any order, which is why
            // composeImages checks the flags.
            loadBackground();
        }



        if(hasCode){
            if (codeImgUrl == null || "".equals(codeImgUrl)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack(false, null, "二维码地址为空");
                    }
                });
            } else {
                loadCodeImg();
            }
        }

        if(hasIcon){
            if (userIconUrl == null || "".equals(userIconUrl)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack(false, null, "头像地址为空");
                    }
                });
            } else {
                loadUserIcon();
            }
        }

    }
    private void loadCodeImg() {
        try{
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The string is encoded at a fixed 130x130 and later stretched by mergeBitmap
                    // to codeWidth by codeHeight. A null result means empty content or an encoding
                    // error.
                    codeImgBitmap = QrCodeGenerator.createQrCode(codeImgUrl, 130, 130);
                    if (codeImgBitmap != null) {
                        codeReady = true;
                        // composeImages runs on this worker thread, so the merge itself can happen
                        // off the main thread; only the callback is moved there.
                        composeImages();
                    } else {
                        callBack(false, null, "二维码获取失败,"+ "codeImgBitmap=null,"+ "codeImgUrl=" + codeImgUrl);
                    }
                }
            }).start();

        }catch (Exception e){
            e.printStackTrace();
            callBack(false, null, "请重试");
        }
    }

    private void loadBackground(){
        Log.i("哈哈","开始下载时间:" + System.currentTimeMillis());
        try{
            Glide.with(MyApplication.Companion.getMappContext())
                    .asBitmap()
                    .load(backgroundUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            callBack(false, null, "二维码获取失败,"+"onLoadFailed,"+ "codeImgUrl=" + codeImgUrl);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Glide delivers this on the main thread, so when the background
                            // arrives last the merge runs there.
                            if (resource != null) {
                                backgroundBitmap = resource;
                                backgroundReady = true;
                                composeImages();
                            } else {
                                callBack(false, null, "二维码获取失败,"+"onLoadFailed,"+ "codeImgUrl=" + codeImgUrl);
                            }
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
            callBack(false, null, "请重试");
        }
    }

    private void loadUserIcon() {
        // One-element arrays let the Runnable assign values declared in this method, because
        // captured locals must be effectively final.
        final InputStream[] is = {null};
        final Bitmap[] bmp = {null};
        try {
            if (userIconUrl == null || "".equals(userIconUrl)) {
                callBack(false, null, "用户头像获取失败,"+"onLoadFailed,"+ "userIconUrl=" + userIconUrl);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(userIconUrl);
                            URLConnection con = url.openConnection();
                            is[0] = con.getInputStream();
                            // decodeStream returns null for data it cannot decode. userIcon is
                            // then null, mergeBitmap leaves the image without an avatar, and the
                            // run still reports success.
                            bmp[0] = BitmapFactory.decodeStream(is[0]);
                            userIcon = bmp[0];
                            iconReady = true;
                            composeImages();
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack(false, null, "用户头像获取失败,"+"onLoadFailed,"+ "userIconUrl=" + userIconUrl);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBack(false, null, "用户头像获取失败,"+"onLoadFailed,"+ "userIconUrl=" + userIconUrl);
        } finally {
            try {
                if (is[0] != null) {
                    is[0].close();
                    is[0] = null;
                }

                if (bmp[0] != null && !bmp[0].isRecycled()) {
                    bmp[0].recycle();
                    bmp[0] = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                callBack(false, null, "请重试");
            }
        }
    }

    private void composeImages() {
        // Returns until the background and every requested part are loaded, so only the call from
        // the last loader to finish gets past this point.
        if (!backgroundReady) {
            return;
        } else {
            if (hasCode && !codeReady) {
                return;
            }
            if (hasIcon && !iconReady) {
                return;
            }
        }


        // Layers go in this order: QR code, avatar, then up to three text lines, each drawn over
        // the previous result. If nothing is requested, the background is reported as downloaded,
        // unscaled.
        mergedBitmap = backgroundBitmap;

        if(hasCode){
            mergedBitmap = BitmapMerger.mergeBitmap(mergedBitmap, canvasWidth, canvasHeight, codeImgBitmap, codeLeft, codeTop, codeWidth, codeHeight);
        }


        if(hasIcon){
            mergedBitmap = BitmapMerger.mergeBitmap(mergedBitmap, canvasWidth, canvasHeight, userIcon, iconLeft, iconTop, iconWidth, iconHeight);
        }

        if(hasText){
            mergedBitmap = BitmapMerger.mergeText(mergedBitmap, canvasWidth, canvasHeight, text, textLeft, textTop,textSize,textColor);
        }

        if(hasOverlayText){
            mergedBitmap = BitmapMerger.mergeText(mergedBitmap, canvasWidth, canvasHeight, overlayText, overlayTextLeft, overlayTextTop,overlayTextSize,overlayTextColor);
        }

        if (hasOverlayText2) {
            mergedBitmap = BitmapMerger.mergeText(mergedBitmap, canvasWidth, canvasHeight, overlayText2, overlayText2Left, overlayText2Top,overlayText2Size,overlayText2Color);
        }

        callBack(true,mergedBitmap,"图片合成成功");
    }




    /**
     * Delivers on the main thread through a Handler, whatever thread calls this. It then clears
     * the flags at once, before the posted callback runs.
     */
    private void callBack(final boolean isSuccess, final Bitmap bitmap, final String msg){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callBack(isSuccess, bitmap, msg);
            }
        });
        hasCode = false;
        hasIcon = false;
        hasText = false;
        hasOverlayText = false;
        hasOverlayText2 = false;
        codeReady = false;
        backgroundReady = false;
        iconReady = false;
    }
    /**
     * Holds the latest composite; each composeImages run overwrites it.
     */
    private Bitmap mergedBitmap;
}
