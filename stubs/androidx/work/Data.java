// Stand-in for AndroidX WorkManager (served only as an AAR): a worker's input.
package androidx.work;

import java.util.HashMap;
import java.util.Map;

public class Data {
    private final Map<String, String> mValues = new HashMap<>();

    public String getString(String key) {
        return mValues.get(key);
    }

    public static class Builder {
        private final Data mData = new Data();

        public Builder putString(String key, String value) {
            mData.mValues.put(key, value);
            return this;
        }

        public Data build() {
            return mData;
        }
    }
}
