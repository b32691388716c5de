// Stand-in for Firebase Cloud Messaging (the push service is not rebuilt): the registration
// token is generated once per process.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final String mToken = "fcm-" + UUID.randomUUID();

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public Task<String> getToken() {
        return new Task<>(mToken);
    }
}
