/*
 * Queue built from a chain of QueueSegment objects, starting with a segment of capacity 8, with
 * the current segment kept in a volatile field swapped by compare-and-set. Each operation works on
 * the current segment and, when that segment signals it cannot serve the request, advances the
 * field to cur.next() and retries.
 */
package app.coroutines.dispatch;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/** A lock-free queue to store coroutine dispatch tasks */
public class LockFreeQueue {

    private volatile Object _cur$volatile;

    public LockFreeQueue(boolean single) {
        this._cur$volatile = new QueueSegment(8, single);
    }

    public final boolean addLast(Object element) {
        for (;;) {
            QueueSegment cur = (QueueSegment) CUR.get(this);
            int result = cur.add(element);
            // Result 0 means stored; 1 moves to the next segment and retries; 2 ends with false
            // and nothing added.
            if (result == 0) return true;
            // A failed compareAndSet means another thread already advanced the field, so the loop
            // simply rereads it.
            if (result == 1) CUR.compareAndSet(this, cur, cur.next());
            else if (result == 2) return false;
        }
    }

    public final void close() {
        for (;;) {
            QueueSegment cur = (QueueSegment) CUR.get(this);
            // Loops until some segment accepts the close, advancing past segments that refuse it.
            if (cur.close()) break;
            CUR.compareAndSet(this, cur, cur.next());
        }
    }

    private static final AtomicReferenceFieldUpdater CUR = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur$volatile");

    public final int size() {
        // Reports the size of the current segment only.
        return ((QueueSegment) CUR.get(this)).size();
    }

    public final Object removeFirstOrNull() {
        for (;;) {
            QueueSegment cur = (QueueSegment) CUR.get(this);
            Object it = cur.removeFirst();
            // FROZEN is an internal signal, never returned; it triggers a move to the next segment
            // and another attempt.
            if (it != QueueSegment.FROZEN) return it;
            CUR.compareAndSet(this, cur, cur.next());
        }
    }
}
