package com.almevia;

public interface LoginCallback {
    void loginSuccess(String id, String session, String platfromName);

    void loginFail(String error);
}
