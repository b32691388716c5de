/*
 * Receives a channel login's result: user id, session and platform name, or an error text.
 */
package com.almevia;

public interface LoginCallback {
    void loginSuccess(String id, String session, String platformName);

    void loginFail(String error);
}
