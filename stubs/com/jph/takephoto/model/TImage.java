// Stand-in for the TakePhoto 4.0.x library (com.jph.takephoto), which cannot be had here.
package com.jph.takephoto.model;

// a picture taken
public class TImage {
    private String compressPath;

    // compressPath: the compressed file, or the picture's own file when it was not compressed
    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
