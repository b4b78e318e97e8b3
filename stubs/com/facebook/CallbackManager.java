// Stand-in for the Facebook SDK's CallbackManager: the stand-in sign-in starts no activity, so
// there is never an activity result for it to take.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    /** Always false: no result here belongs to the stand-in sign-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
