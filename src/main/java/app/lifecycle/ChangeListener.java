/*
 * Declares paired register and unregister calls, each taking a DisplayMode value.
 */
package app.lifecycle;

import messaging.DisplayMode;

public interface ChangeListener {
    void register(DisplayMode mode);

    void unregister(DisplayMode mode);
}
