package app.bootstrap;

/**
 * No-op logging helper.
 */
public class LogHelper {
    /**
     * Swallows the exception entirely: nothing is logged and nothing is rethrown.
     */
    public static void logException(Exception e) {
        // Do nothing
    }
    public static void logMessage(String msg) { }
}
