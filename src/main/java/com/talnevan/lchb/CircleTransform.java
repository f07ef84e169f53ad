/*
 * Picasso transformation that crops images to a circle through PublicFunction.getCircleBitmap and
 * recycles the source when a new bitmap comes back; "circle" is its cache key.
 */
package com.talnevan.lchb;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

//Picasso圆形图片（头像）
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = PublicFunction.getCircleBitmap(source);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
