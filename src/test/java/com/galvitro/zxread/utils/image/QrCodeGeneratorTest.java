package com.galvitro.zxread.utils.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {

    @Test
    public void qrCodeReadsBackAsTheShareUrl() throws Exception {
        String url = "http://127.0.0.1:8080/share?code=ZX1001";
        Bitmap bitmap = QrCodeGenerator.createQrCode(url, 240, 240);
        // 240x240 = 57600 ints. With a stride of 240 the whole bitmap is read row by row for
        // ZXing's luminance source.
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void noContentOrNegativeSizeGivesNoBitmap() {
        // Empty content and a negative width each give null instead of throwing.
        assertNull(QrCodeGenerator.createQrCode("", 240, 240));
        assertNull(QrCodeGenerator.createQrCode("x", -1, 240));
    }
}
