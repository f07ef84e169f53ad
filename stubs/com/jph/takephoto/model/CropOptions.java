// Stand-in for the TakePhoto 4.0.x library (com.jph.takephoto), which cannot be had here.
package com.jph.takephoto.model;

// how a picture is cut: to the aspect aspectX:aspectY (0 leaves it as it is);
// withOwnCrop picks the library's crop screen or the system's, here the cut is made in-process either way
public class CropOptions {
    public final int aspectX;
    public final int aspectY;
    public final boolean withOwnCrop;

    private CropOptions(Builder builder) {
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        withOwnCrop = builder.withOwnCrop;
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;
        private boolean withOwnCrop;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            this.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(this);
        }
    }
}
