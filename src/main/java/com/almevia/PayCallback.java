/*
 * Receives a payment's result code and message when the purchase flow ends.
 */
package com.almevia;

public interface PayCallback {
    void payFinish(int code, String msg);
}
