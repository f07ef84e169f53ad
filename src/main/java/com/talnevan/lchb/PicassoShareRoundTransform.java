/*
 * A Picasso transformation that rounds bitmap corners by a fixed pixel radius, replacing the
 * source bitmap.
 */
package com.talnevan.lchb;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

//Picasso圆角图片（分享素材图），圆角10dp
public class PicassoShareRoundTransform implements Transformation {

    /**
     * Computed once per instance from the system display density and rounded to the nearest pixel,
     * for example 30 px at density 3.0.
     */
    private int nRadius = (int) (10 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = PublicFunction.getRoundBitmap(source, nRadius);
        // Picasso requires the input to be recycled whenever a different bitmap is returned;
        // getRoundBitmap always creates a new one.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The radius is part of the cache key, so images rounded at different densities are cached
        // separately.
        return "round" + nRadius;
    }
}
