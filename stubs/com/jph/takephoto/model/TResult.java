// Stand-in for the TakePhoto 4.0.x library (com.jph.takephoto), which cannot be had here.
package com.jph.takephoto.model;

// what a take hands back: the picture taken
public class TResult {
    private TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
