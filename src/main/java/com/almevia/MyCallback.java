/*
 * Receives one result string when an asynchronous call finishes.
 */
package com.almevia;

public interface MyCallback {
    void onCallback(String result);
}
