/*
 * Finds main dispatcher factories through ServiceLoader, picks the one with the highest load
 * priority and builds the dispatcher once, in the static initializer. When no factory is found,
 * creation fails or loading throws, MainDispatcherErrors helpers are called; because they throw,
 * such failures surface while this class is being initialized.
 */
package app.coroutines.dispatch;

import coroutines.MainTaskDispatcher;
import sequences.Sequences;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/** Loads system-provided [MainDispatcherFactory] using [ServiceLoader] */
public final class MainDispatcherLoader {

    public static final MainDispatcherLoader INSTANCE = new MainDispatcherLoader();

    public static final MainTaskDispatcher dispatcher;

    static {
        // The returned flag is read but not stored.
        SystemProps.getBoolean("kotlinx.coroutines.fast.service.loader", true);
        // Runs once at class initialization; every reader of dispatcher sees this single result.
        dispatcher = INSTANCE.loadMainDispatcher();
    }
    private MainDispatcherLoader()
    {

    }
    private final MainTaskDispatcher loadMainDispatcher() {
        MainTaskDispatcher result;
        try {
            // Collects every registered factory into a list, which is also passed to the chosen
            // factory.
            List factories = Sequences.toList(Sequences.fromIterator(ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator()));

            // Pick the factory with the highest load priority
            Iterator it = factories.iterator();
            Object best;
            if (!it.hasNext()) {
                best = null;
            } else {
                best = it.next();
                if (it.hasNext()) {
                    int bestPriority = ((MainDispatcherFactory) best).getLoadPriority();
                    do {
                        Object candidate = it.next();
                        int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                        // Strict comparison keeps the earliest factory on ties; for priorities 1,
                        // 5, 5 the first factory with 5 wins.
                        if (bestPriority < priority) {
                            best = candidate;
                            bestPriority = priority;
                        }
                    } while (it.hasNext());
                }
            }

            MainDispatcherFactory factory = (MainDispatcherFactory) best;

            if (factory != null) {
                result = MainDispatcherErrors.tryCreateDispatcher(factory, factories);
                if (result != null) {
                    return result;
                }
            }
            // Mask 3 passes neither cause nor hint, so this reaches the missing-main
            // IllegalStateException.
            result = MainDispatcherErrors.createMissingDispatcher$default(null, null, 3, null);
        } catch (Throwable e) {
            // Mask 2 keeps e as the cause, so the loading error itself is rethrown.
            result = MainDispatcherErrors.createMissingDispatcher$default(e, null, 2, null);
        }
        return result;
    }

}
