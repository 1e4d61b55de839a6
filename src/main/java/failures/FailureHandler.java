package failures;

import kotlin.coroutines.Continuation;

/**
 * Suspend handler called with a failure; it may return a value or throw.
 */
public interface FailureHandler {
    Object handleFailure(FailureException error, Continuation continuation);
}
