// Stand-in for AndroidX WorkManager (served only as an AAR): keeps one pending work
// per unique name (KEEP), runs its worker on the main looper after the initial delay, and again
// after the backoff delay while the worker asks for a retry.
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class WorkManager {
    private static WorkManager sInstance;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<String> mPending = new HashSet<>();

    private WorkManager(Context context) {
        mContext = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new WorkManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void enqueueUniqueWork(String name, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        if (mPending.add(name)) {
            schedule(name, request, request.mInitialDelayMillis);
        }
    }

    private void schedule(final String name, final OneTimeWorkRequest request, long delayMillis) {
        mMain.postDelayed(() -> {
            Worker.Result result;
            try {
                result = request.mWorkerClass.getConstructor(Context.class, WorkerParameters.class)
                        .newInstance(mContext, new WorkerParameters(request.mInputData)).doWork();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            synchronized (this) {
                if (result == Worker.Result.RETRY) {
                    schedule(name, request, request.mBackoffMillis);
                } else {
                    mPending.remove(name);
                }
            }
        }, delayMillis);
    }
}
