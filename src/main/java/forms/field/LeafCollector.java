/*
 * Flattens a tree of form nodes into a list by depth-first, left-to-right recursion. collectLeaves
 * calls gather, which gets a list from v7.r_2.c, fills it through collectInto and returns it
 * passed through v7.r_2.a. collectInto appends c() of each Leaf and descends into Group, Wrapper,
 * Composite and LocalDateValue nodes. Placeholders add nothing, and so does any other node type.
 */
package forms.field;

import java.util.Iterator;
import java.util.List;

public abstract class LeafCollector {
    public static final List collectLeaves(FormNode node) {
        return LeafCollector.gather(node);
    }

    private static final List gather(FormNode node) {
        Object object = v7.r_2.c();
        LeafCollector.collectInto((List)object, node);
        return v7.r_2.a((List)object);
    }

    private static final void collectInto(List out, FormNode node) {
        Object object;
        // The instanceof checks run in order, so a node that implements several of these types is
        // handled by the first one that matches.
        if (node instanceof Leaf) {
            object = (Leaf)node;
            ((List)out).add(((Leaf)object).c());
            return;
        }
        if (node instanceof Group) {
            object = (Group)node;
            Iterator iterator = ((Group)object).c().iterator();
            while (iterator.hasNext()) {
                LeafCollector.collectInto((List)out, (FormItem)iterator.next());
            }
            return;
        }
        if (node instanceof Placeholder) {
            return;
        }
        if (node instanceof Wrapper) {
            object = (Wrapper)node;
            LeafCollector.collectInto((List)out, ((Wrapper)object).f());
            return;
        }
        // The node from d() is visited before the children from c(), so its leaves come first in
        // the output.
        if (node instanceof Composite) {
            object = (Composite)node;
            LeafCollector.collectInto((List)out, ((Composite)object).d());
            Iterator iterator = ((Composite)object).c().iterator();
            while (iterator.hasNext()) {
                LeafCollector.collectInto((List)out, (FormNode)iterator.next());
            }
            return;
        }
        if (node instanceof LocalDateValue) {
            FormNode formNode = ((LocalDateValue)node).d();
            try {
                LeafCollector.collectInto((List)out, formNode);
            }
            catch (Throwable throwable) {
                // The exception is rethrown unchanged, so a failure deeper in the tree still
                // reaches the caller.
                throw throwable;
            }
        }
    }
}
