// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt).
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
