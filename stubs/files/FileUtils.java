// Stand-in for com.posthog.internal.PostHogUtilsKt.existsSafely / deleteSafely: file checks whose failures are logged.
package files;

import java.io.File;

import setup.AnalyticsConfig;

public final class FileUtils {
    public static boolean existsSafely(File file, AnalyticsConfig config) {
        try {
            return file.exists();
        } catch (Throwable e) {
            config.logger.log("Error checking file " + file.getName() + ": " + e + ".");
            return false;
        }
    }

    public static void deleteSafely(File file, AnalyticsConfig config) {
        try {
            file.delete();
        } catch (Throwable e) {
            config.logger.log("Error deleting file " + file.getName() + ": " + e + ".");
        }
    }
}
