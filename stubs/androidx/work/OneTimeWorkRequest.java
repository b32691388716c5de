// Stand-in for AndroidX WorkManager (served only as an AAR): a worker class with
// its input, its initial delay and its retry delay.
package androidx.work;

import java.util.concurrent.TimeUnit;

public class OneTimeWorkRequest {
    final Class<? extends Worker> mWorkerClass;
    long mInitialDelayMillis;
    long mBackoffMillis;
    Data mInputData = new Data();

    private OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        mWorkerClass = workerClass;
    }

    public static class Builder {
        private final OneTimeWorkRequest mRequest;

        public Builder(Class<? extends Worker> workerClass) {
            mRequest = new OneTimeWorkRequest(workerClass);
        }

        public Builder setInitialDelay(long delay, TimeUnit unit) {
            mRequest.mInitialDelayMillis = unit.toMillis(delay);
            return this;
        }

        /**
         * Ignores the policy and keeps the delay as given. AndroidX stores the policy and raises
         * delays below ten seconds to ten seconds.
         */
        public Builder setBackoffCriteria(BackoffPolicy policy, long delay, TimeUnit unit) {
            mRequest.mBackoffMillis = unit.toMillis(delay);
            return this;
        }

        public Builder setInputData(Data data) {
            mRequest.mInputData = data;
            return this;
        }

        public OneTimeWorkRequest build() {
            return mRequest;
        }
    }
}
