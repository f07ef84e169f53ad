/*
 * Rounds the corners of Picasso images with a radius of 10 dp in pixels, rounded to the nearest
 * pixel (30 at density 3.0). The source is recycled only when a new bitmap comes back, as Picasso
 * requires, and the radius in key keeps cached results apart.
 */
package com.talnevan.lchb.posmanage;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.talnevan.lchb.PublicFunction;

//Picasso圆角图片（商品图），圆角10dp
public class ProductRoundTransform implements Transformation {

    private int nRadius = (int) (10 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = PublicFunction.getRoundBitmap(source, nRadius);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "round" + nRadius;
    }
}
