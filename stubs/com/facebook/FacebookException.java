// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
}
