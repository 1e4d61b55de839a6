/*
 * A LinkedNode subclass whose instances always report that they are not removed.
 */
package app.coroutines.dispatch;

public abstract class ConditionalNode extends LinkedNode {
    @Override
    public boolean isRemoved() {
        return false;
    }
}
