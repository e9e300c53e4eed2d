package app.bootstrap;

import android.app.Application;
import android.content.Context;

import app.runtime.loader.core.ContextInitializer;

/**
 * Application class that runs the context initializer as soon as the base context is attached.
 */
public class BootstrapApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already set.
        initialize(this);
    }

    /**
     * Static, so AndrovidApplication can call it from its own attachBaseContext.
     */
    public static void initialize(Context context) {
        ContextInitializer.initialize(context);
    }

    @Override
    public void onCreate() {

    }
}
