/*
 * Single-method source that hands out an EventParamSink.
 */
package app.logging2;

public interface SinkSupplier {
    EventParamSink get();
}
