/*
 * Raw Callable that adds no methods, so call returns a plain Object.
 */
package functional;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable {
}
