// Stand-in for the runtime loader of the packer the app was once shipped in. That loader is not
// part of this code; the app is built from plain classes here, so there is nothing to load or decode.
package app.runtime.loader.core;

import android.content.Context;

public final class ContextInitializer {

    private ContextInitializer() {
    }

    public static void initialize(Context context) {
    }
}
