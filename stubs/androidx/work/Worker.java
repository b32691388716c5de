// Stand-in for AndroidX WorkManager (served only as an AAR): one unit of work
// that WorkManager runs, and runs again while it asks for a retry.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final WorkerParameters mParams;

    public Worker(Context context, WorkerParameters params) {
        mParams = params;
    }

    public Data getInputData() {
        return mParams.mInputData;
    }

    public abstract Result doWork();

    public enum Result {
        SUCCESS, RETRY;

        public static Result success() {
            return SUCCESS;
        }

        public static Result retry() {
            return RETRY;
        }
    }
}
