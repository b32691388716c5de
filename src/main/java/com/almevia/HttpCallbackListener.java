/*
 * Receives the outcome of an HTTP request: the response text on success, otherwise an error
 * message.
 */
package com.almevia;

public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(String errorMessage);
}
