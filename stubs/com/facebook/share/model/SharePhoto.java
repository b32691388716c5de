// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): a picture to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    private Bitmap mBitmap;

    @Override
    public String toString() {
        return "photo " + mBitmap.getWidth() + "x" + mBitmap.getHeight();
    }

    public static class Builder {
        private final SharePhoto mPhoto = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            mPhoto.mBitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return mPhoto;
        }
    }
}
