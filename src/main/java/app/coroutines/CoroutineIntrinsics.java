/*
 * Static entry points for coroutine creation, starting and interception. Four methods pass their
 * arguments unchanged to CoroutineIntrinsicsImpl and return its result. The suspended-marker
 * getter reads from CoroutineBase instead.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class CoroutineIntrinsics extends CoroutineBase {
    public static Continuation createCoroutineUnintercepted(Function2 $this$createCoroutineUnintercepted, Object receiver, Continuation completion) {
        return CoroutineIntrinsicsImpl.createCoroutineUnintercepted($this$createCoroutineUnintercepted, receiver, completion);
    }

    public static Object startUndispatchedOrReturn(Function2 $this$startUndispatchedOrReturn, Object receiver, Continuation completion) {
        return CoroutineIntrinsicsImpl.startUndispatchedOrReturn($this$startUndispatchedOrReturn, receiver, completion);
    }

    public static Continuation intercepted(Continuation $this$intercepted) {
        return CoroutineIntrinsicsImpl.intercepted($this$intercepted);
    }

    public static Object startCoroutineWithReceiver(Function3 $this$startCoroutineWithReceiver, Object receiver, Object value, Continuation completion) {
        return CoroutineIntrinsicsImpl.startCoroutineWithReceiver($this$startCoroutineWithReceiver, receiver, value, completion);
    }

    /**
     * Delegates to the superclass's static getter rather than to CoroutineIntrinsicsImpl.
     */
    public static Object getCoroutineSuspended() {
        return CoroutineBase.getCoroutineSuspended();
    }
}
