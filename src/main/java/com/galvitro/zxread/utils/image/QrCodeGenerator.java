/*
 * Encodes a string into a QR code with ZXing and renders it as an ARGB_8888 bitmap of the
 * requested size. The short method fixes UTF-8, error correction H, a margin of 2 and black on
 * white, then delegates to the general method. That method builds the hint table, gets a module
 * matrix from the encoder and copies it cell by cell into an int array before filling the bitmap.
 * Empty content, a negative size or an encoder error yields null.
 */
package com.galvitro.zxread.utils.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {




    @Nullable
    public static Bitmap createQrCode(String contents, int widthPix, int heightPix){
        return encodeQrCode(contents, widthPix, heightPix,"UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }


    /**
     * 生成二维码
     *
     * @param contents           内容
     * @param widthPix           图片宽度(如果小于0，直接返回null)
     * @param heightPix          图片高度(如果小于0，直接返回null)
     * @param character_set      编码类型，目前zxing支持：Shift_JIS,GB2312,ISO8859-1,UTF-8,Big5 --编码类型(默认UTF-8)
     * @param error_correction   容错级别L,M,Q,H --二维码有容错机制，没有特殊要求，可以不设置（默认H)
     * @param margin             空白边距(默认2)
     * @param colorBlack         黑色色块的自定义颜色(默认为黑色)
     * @param colorWhite         白色色块的自定义颜色(默认为白色)
     */
    @Nullable
    public static Bitmap encodeQrCode(String contents, int widthPix , int heightPix,
                                         @Nullable String character_set, @Nullable String error_correction, @Nullable String margin,
                                         @ColorInt int colorBlack, @ColorInt int colorWhite){
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if (widthPix < 0 || heightPix < 0) {
            return null;
        }
        try {

            //配置参数
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();

            // Each hint is added only when non-empty, so ZXing's own default applies otherwise.
            // This also keeps null out of the Hashtable, which rejects null values.
            if (!TextUtils.isEmpty(character_set)){
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)){
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)){
                hints.put(EncodeHintType.MARGIN, margin);
            }



            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode
            (contents, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // The matrix is read only over widthPix by heightPix, one int per pixel in row-major
            // order: with widthPix 130, the cell at x 5, y 2 goes to index 2*130+5 = 265.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;// 黑色色块像素设置
                    } else {
                        pixels[y * widthPix + x] = colorWhite;// 白色色块像素设置
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
