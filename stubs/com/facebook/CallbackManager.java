// Stand-in for the Facebook SDK (the sign-in and sharing service is not rebuilt): with no
// login screen of Facebook's own, no activity result has anything to deliver.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
