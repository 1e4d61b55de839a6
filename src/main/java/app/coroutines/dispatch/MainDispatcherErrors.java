/*
 * Helpers for the case where no main dispatcher can be made. Every createMissingDispatcher path
 * throws: a given cause is rethrown as is, and without one an IllegalStateException is raised, so
 * its declared return value is never produced. tryCreateDispatcher asks a factory for a dispatcher
 * and sends any failure through that path, while isMissing checks whether a dispatcher's immediate
 * form is a MissingMainDispatcher.
 */
package app.coroutines.dispatch;

import coroutines.MainTaskDispatcher;
import errors.UnreachableCodeException;

import java.util.List;

public abstract class MainDispatcherErrors {
    /** Rethrows the given cause, or reports that the main dispatcher is missing. */
    static final MissingMainDispatcher createMissingDispatcher(Throwable cause, String errorHint) {
        try {
            if (cause != null) {
                throw cause;
            }
            throwMissingMainError();
            // throwMissingMainError always throws, so this line only gives the compiler a
            // terminating statement.
            throw new UnreachableCodeException();
        } catch (Throwable thrown) {
            // Rethrows whatever was thrown, including checked exceptions, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Mask bit 1 drops the cause and bit 2 drops the hint; for example mask 3 passes null for
     * both, and mask 2 keeps the cause.
     */
    static MissingMainDispatcher createMissingDispatcher$default(Throwable cause, String errorHint, int mask, Object ignored) {
        return createMissingDispatcher((mask & 1) != 0 ? null : cause, (mask & 2) != 0 ? null : errorHint);
    }

    public static final boolean isMissing(MainTaskDispatcher dispatcher) {
        return dispatcher.getImmediate() instanceof MissingMainDispatcher;
    }

    public static final Void throwMissingMainError() {
        throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
    }

    public static final MainTaskDispatcher tryCreateDispatcher(MainDispatcherFactory factory, List allFactories) {
        MainTaskDispatcher dispatcher;
        try {
            dispatcher = factory.createDispatcher(allFactories);
        } catch (Throwable e) {
            // Because createMissingDispatcher rethrows e, a failing factory makes this method
            // throw rather than return.
            dispatcher = createMissingDispatcher(e, factory.getName());
        }
        return dispatcher;
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original throwable escapes with no checked
     * throws clause needed by callers.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
