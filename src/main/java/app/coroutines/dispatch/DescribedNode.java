/*
 * Base node with one abstract process step, printed as its class name, an at sign and a hex
 * address.
 */
package app.coroutines.dispatch;

import coroutines.DebugStrings;

public abstract class DescribedNode {
    public abstract Object process(Object o);

    @Override
    public String toString() {
        return DebugStrings.className(this) + "@" + DebugStrings.hexAddress(this);
    }
}
