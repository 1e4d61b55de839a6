package app.logging2;

/**
 * Abstract holder. Subclasses decide which EventParamSink getSink returns.
 */
public abstract class SinkHolder {
    public abstract EventParamSink getSink();
}
