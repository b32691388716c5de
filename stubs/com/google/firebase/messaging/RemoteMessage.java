// Stand-in for Firebase Cloud Messaging's message (the push service is not rebuilt).
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        mFrom = from;
        mData = data;
        mNotification = new Notification(title, body);
    }

    /** A data-only message: it carries no notification part. */
    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = data;
        mNotification = null;
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * Returns the map as given, null included; the library's map is never null.
     */
    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
