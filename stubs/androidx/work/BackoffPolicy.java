// Stand-in for AndroidX WorkManager (served only as an AAR).
package androidx.work;

public enum BackoffPolicy {
    LINEAR
}
