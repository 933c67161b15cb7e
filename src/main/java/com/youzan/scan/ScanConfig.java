/*
 * Immutable bundle of the inputs a decode needs: frame bytes, frame size, rotation, crop size and
 * rectangle, and image format. Values are gathered on the mutable Builder, which comes from
 * builder(), and build() copies them field by field into a new config. Nothing is validated, so
 * unset references stay null and unset ints stay 0.
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class ScanConfig {

    private byte[] data;
    private Point size;
    private int rotation;
    private Point cropSize;
    private Rect cropRect;
    private int format;

    public byte[] getData() {
        return data;
    }

    public Point getSize() {
        return size;
    }

    public int getRotation() {
        return rotation;
    }

    public Point getCropSize() {
        return cropSize;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getFormat() {
        return format;
    }


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only references are copied, so the byte array and the Point and Rect objects are shared with
     * the builder and with the caller.
     */
    public ScanConfig(@NonNull Builder builder) {
        data = builder.data;
        size = builder.size;
        rotation = builder.rotation;
        cropSize = builder.cropSize;
        cropRect = builder.cropRect;
        format = builder.format;
    }

    public static final class Builder {
        private byte[] data;
        private Point size;
        private int rotation;
        private Point cropSize;
        private Rect cropRect;
        private int format;

        /**
         * Private, so code outside ScanConfig gets a Builder only through builder().
         */
        private Builder() {
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setSize(Point size) {
            this.size = size;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setCropSize(Point cropSize) {
            this.cropSize = cropSize;
            return this;
        }

        public Builder setCropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new config holding the builder's
         * current values.
         */
        public ScanConfig build() {
            return new ScanConfig(this);
        }
    }
}
