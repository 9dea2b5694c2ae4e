// Stand-in for the Facebook SDK (facebook-core) CallbackManager. The stand-in login answers the
// LoginButton's callback directly (see LoginManager), so no activity result is ever Facebook's to handle.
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
