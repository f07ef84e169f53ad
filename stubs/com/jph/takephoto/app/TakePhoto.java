// Stand-in for the TakePhoto 4.0.x library (com.jph.takephoto), which cannot be had here.
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;

// takes a picture from the camera or the gallery into the file of the Uri given
public interface TakePhoto {
    // compress the picture with this config (null: no compressing); showProgress asks for a progress dialog
    void onEnableCompress(CompressConfig config, boolean showProgress);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);
}
