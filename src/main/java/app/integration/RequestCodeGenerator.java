/*
 * Hands out integer IDs from one shared counter, starting at 1000 and wrapping to 1 after
 * 16777215. The compare-and-set loop retries on contention, so two concurrent callers do not
 * receive the same value.
 */
package app.integration;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestCodeGenerator {
    private static RequestCodeGenerator instance;
    private AtomicInteger counter;

    private RequestCodeGenerator() {
        counter = new AtomicInteger(1000);
    }

    public static synchronized RequestCodeGenerator getInstance() {
        if (instance == null) {
            instance = new RequestCodeGenerator();
        }
        return instance;
    }

    public int nextId() {
        int current, next;
        do {
            current = counter.get();
            next = current + 1;

            // Reset if exceeds the 24-bit range
            if (next > 0xFFFFFF) {
                next = 1;
            }
        } while (!counter.compareAndSet(current, next));
        return current;
    }
}
