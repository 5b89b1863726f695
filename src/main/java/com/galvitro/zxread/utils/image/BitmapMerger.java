/*
 * Draws text or a bitmap onto a background image. When the background's size differs from the
 * requested width and height, both static methods first scale it. They then draw onto a mutable
 * ARGB_8888 copy, so the bitmap passed in is not drawn on. When there is nothing to draw, each
 * returns its input unchanged and unscaled, which lets callers chain calls by passing one result
 * into the next.
 */
package com.galvitro.zxread.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

/**
 * 文字绘制到图片上的逻辑
 */

public class BitmapMerger {


    /**
     * 合成图片
     *
     * @param bg             背景底图
     * @param width          合成图片宽
     * @param height         合成图片高
     * @param codeText       文字内容
     * @param codeTextLeft   文字的左边偏移量
     * @param codeTextTop    文字的上边偏移量
     * @param codeTextSize   文字大小
     * @param codeTextColor  文字颜色
     */
    public static Bitmap mergeText(Bitmap bg, int width, int height, String codeText, int codeTextLeft, int codeTextTop,
                                   int codeTextSize, String codeTextColor) {
        // Null or empty text returns bg as is, which also skips the resize to width and height.
        if (codeText == null || "".equals(codeText)) {
            return bg;
        }

        Log.e("info", "mergeTextBitmap:" + "================== codeText=" + codeText
                + ";textSize=" + codeTextSize + ";textColor" + codeTextColor + ";textLeft" + codeTextLeft + ";textTop" + codeTextTop);



        //1.判断背景图和生成图片的长宽是否一直
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        float scaleWidth = 1f;
        float scaleHeight = 1f;
        Bitmap bitmapBgNotNull;
        // The two scale factors are computed separately, so the aspect ratio can change: 750x1334
        // to 375x667 gives 0.5 on both axes, while 750x1334 to 375x375 gives 0.5 and about 0.28.
        if (bgWidth != width || bgHeight != height) {
            scaleWidth = ((float) width) / bgWidth;
            scaleHeight = ((float) height) / bgHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bitmapBgNotNull = Bitmap.createBitmap(bg, 0, 0, bgWidth, bgHeight, matrix, true);
        } else {
            bitmapBgNotNull = bg;
        }


        // 2.加入画笔、字体
        Bitmap mergeBitmap = bitmapBgNotNull.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mergeBitmap);

        Paint mPaint= new Paint();

        // Color.parseColor throws on a string it cannot parse, and the text then falls back to
        // black.
        try {
            mPaint.setColor(Color.parseColor(codeTextColor));
        }catch (Exception e){
            mPaint.setColor(Color.parseColor("#000000"));
        }
        mPaint.setTextSize(codeTextSize);
        mPaint.setAntiAlias(true);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // drawText takes a baseline, not a top edge. Ascent is negative and descent positive, so
        // with ascent -28 and descent 7 the baseline lands at codeTextTop + 21.
        float baseline = codeTextTop-(fm.ascent+fm.descent);
        canvas.drawText(codeText, codeTextLeft, baseline, mPaint);
        return mergeBitmap;
    }



    /*
      将图片绘制到底图的指定区域
     */
    public static Bitmap mergeBitmap(Bitmap bg, int width, int height, Bitmap userIcon, int iconLeft, int iconTop, int iconWidth, int iconHeight) {
        // A null or recycled icon returns bg unchanged and unscaled.
        if (userIcon == null || userIcon.isRecycled()) {
            return bg;
        }


        //1.判断背景图和生成图片的长宽是否一直
        int bgWidth = bg.getWidth();
        int bgHeight = bg.getHeight();
        float scaleWidth = 1f;
        float scaleHeight = 1f;
        if (bgWidth != width || bgHeight != height) {
            scaleWidth = ((float) width) / bgWidth;
            scaleHeight = ((float) height) / bgHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片
            bg = Bitmap.createBitmap(bg, 0, 0, bgWidth, bgHeight, matrix, true);
        }

        // 2.加入画笔、覆盖合并图片
        Bitmap mergeBitmap = bg.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mergeBitmap);

        // The whole icon is the source rect, and drawBitmap stretches it to fill the destination
        // rect: a 130x130 icon with a 260x260 target is drawn at twice its size, and anything past
        // the canvas edge is clipped.
        Rect recSrc = new Rect(0, 0, userIcon.getWidth(), userIcon.getHeight());//bitmap实际大小

        //首先将bitmap放大以显示如下大小
        Rect recIcon = new Rect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);

        //再把原来的bitmap画到现在的bitmap
        canvas.drawBitmap(userIcon, recSrc, recIcon, null);
        return mergeBitmap;
    }


}
