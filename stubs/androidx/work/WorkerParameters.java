// Stand-in for AndroidX WorkManager (served only as an AAR): what a worker is
// started with.
package androidx.work;

public class WorkerParameters {
    final Data mInputData;

    WorkerParameters(Data inputData) {
        mInputData = inputData;
    }
}
