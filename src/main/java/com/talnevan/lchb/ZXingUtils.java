/*
 * Renders text as a QR code bitmap and places two bitmaps together on one larger canvas.
 */
package com.talnevan.lchb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class ZXingUtils{

	//生成二维码的图片
    public static Bitmap createQRImage(String content, int w, int h)
    {
        try{
            // Null or empty content returns null without encoding, as does a WriterException.
            if (content == null || "".equals(content) || content.length() < 1)
            {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Requests UTF-8 encoding and a quiet zone one module wide.
            hst.put(EncodeHintType.MARGIN , "1");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE , w, h, hst);
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Set modules become opaque black and the rest stay fully transparent; the
                    // index is row-major, so for w=3 the point (2,1) goes to index 5.
                    if (matrix.get(x, y))
                    {
                        pixels[y * w + x] = 0xff000000;
                    }else
                    {
                        pixels[y * w + x] = 0;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if any argument is null.
     */
    protected static Bitmap mixtureBitmap(Bitmap first, Bitmap second,
                                          PointF fromPoint){
        if (first == null || second == null || fromPoint == null){
            return null;
        }
        // For example, a 100x100 first bitmap and a 50x50 second bitmap give a 170x150 canvas; the
        // first bitmap is drawn 20px from the left and the second at fromPoint.
        int newWidth = first.getWidth() + second.getWidth()+20;
        int newHeight = first.getHeight() + second.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(first, 20, 0, null);
        canvas.drawBitmap(second, fromPoint.x, fromPoint.y, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }

}
