/*
 * Callback that receives one object and returns nothing to the caller.
 */
package functional;

public interface ObjectConsumer {
    void call(Object value);
}
