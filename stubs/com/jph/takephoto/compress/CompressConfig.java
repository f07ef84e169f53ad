// Stand-in for the TakePhoto 4.0.x library (com.jph.takephoto), which cannot be had here.
package com.jph.takephoto.compress;

// limits of a compressed picture: file size in bytes, longest side in pixels (0: no limit)
public class CompressConfig {
    public final int maxSize;
    public final int maxPixel;

    private CompressConfig(Builder builder) {
        maxSize = builder.maxSize;
        maxPixel = builder.maxPixel;
    }

    public static class Builder {
        private int maxSize;
        private int maxPixel;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(this);
        }
    }
}
