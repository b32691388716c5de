// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): the signed-in
// user's token, which the stand-in LoginButton makes current and LoginManager clears.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken;
    private final String mUserId;
    private final Date mExpires;

    public AccessToken(String token, String userId, Date expires) {
        mToken = token;
        mUserId = userId;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Date getExpires() {
        return mExpires;
    }
}
