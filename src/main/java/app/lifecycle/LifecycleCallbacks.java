/*
 * Declares two argument-less lifecycle hooks, onPause and onStart, returning nothing.
 */
package app.lifecycle;

public interface LifecycleCallbacks {
    void onPause();

    void onStart();
}
