/*
 * Failure handler that never returns normally: it rethrows the given FailureException unchanged
 * through an unchecked-cast helper, so callers receive the same exception object.
 */
package app.error.propagation;

import kotlin.coroutines.Continuation;
import failures.FailureException;
import failures.FailureHandler;

public final class ExceptionRethrower implements FailureHandler {
  @Override
  public Object handleFailure(FailureException error, Continuation continuation) {
    try {
      throw error;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
