/*
 * Checks that handleFailure, given a null second argument, throws back the very FailureException
 * it received.
 */
package app.error.propagation;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import failures.FailureException;
import org.junit.Test;

public class ExceptionRethrowerTest {

    @Test
    public void handleFailureRethrowsTheSameFailure() {
        FailureException failure = new FailureException();
        try {
            new ExceptionRethrower().handleFailure(failure, null);
            fail("returned normally");
        } catch (FailureException thrown) {
            // assertSame requires the same instance, not a wrapped or new one.
            assertSame(failure, thrown);
        }
    }
}
