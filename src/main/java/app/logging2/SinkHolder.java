package app.logging2;

/**
 * Abstract holder. Subclasses decide which EventSink getSink returns.
 */
public abstract class SinkHolder {
    public abstract EventSink getSink();
}
