package tools;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread, one task after another. */
public class TaskUtils {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void log(String message) {
        Log.d("TaskUtils", message);
    }
}
