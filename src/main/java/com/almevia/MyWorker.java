/*
 * A WorkManager job that sends one purchase's data to the pay server again and waits for the
 * reply. doWork posts the "purchase_info" input and blocks on a latch until the callback fires or
 * 30 seconds pass. It then asks GooglePay whether the reply code is accepted: success ends the
 * job, and anything else asks WorkManager to run it again.
 */
package com.almevia;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Posts a purchase that GooglePay could not deliver to the pay server again. The purchase is
 * consumed later by GooglePay's recovery when billing connects.
 */
public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    public MyWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        final String info = getInputData().getString("purchase_info");
        // A one-element array, so the callback can set the code. It stays 0 when there is no
        // reply, when the reply has no code or when the wait times out.
        final int[] code = {0};
        final CountDownLatch done = new CountDownLatch(1);
        try {
            HttpRequest2.doPostWithNoDialog(GooglePay.getInstance().getCallbackUrl(), "data=" + URLEncoder.encode(info, "UTF-8"), new HttpCallbackListener() {
                @Override
                public void onFinish(String response) {
                    try {
                        code[0] = new JSONObject(response).getInt("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    done.countDown();
                }

                @Override
                public void onError(String errorMessage) {
                    done.countDown();
                }
            });
            // The timeout result is not checked; the job goes on with whatever code has been set.
            done.await(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "purchase post code " + code[0] + ": " + info);
        if (GooglePay.isAcceptedCode(code[0])) {
            return Result.success();
        }
        // Retry lets WorkManager schedule this work again after its backoff.
        return Result.retry();
    }
}
