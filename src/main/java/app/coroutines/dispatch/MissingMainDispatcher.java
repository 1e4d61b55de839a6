/*
 * Abstract main dispatcher with delay scheduling; isMissing tests for this type.
 */
package app.coroutines.dispatch;

import coroutines.DelayScheduler;
import coroutines.MainTaskDispatcher;

abstract class MissingMainDispatcher extends MainTaskDispatcher implements DelayScheduler {
}
