// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): a link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private Uri mUrl;
    private String mDescription;
    private String mTitle;

    @Override
    public String toString() {
        return "link " + mUrl + " title=" + mTitle + " description=" + mDescription;
    }

    public static class Builder {
        private final ShareLinkContent mContent = new ShareLinkContent();

        public Builder setContentUrl(Uri url) {
            mContent.mUrl = url;
            return this;
        }

        public Builder setContentDescription(String description) {
            mContent.mDescription = description;
            return this;
        }

        public Builder setContentTitle(String title) {
            mContent.mTitle = title;
            return this;
        }

        /**
         * Returns the builder's one object, so later setters still change it; the library builds
         * anew.
         */
        public ShareLinkContent build() {
            return mContent;
        }
    }
}
