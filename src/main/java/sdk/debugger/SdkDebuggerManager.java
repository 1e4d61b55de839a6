/*
 * Exposes debugger module info through a singleton whose handler is created by reflection, through
 * a LazyValue, when getHandler first reads it. loadHandler instantiates the implementation class.
 * If that fails for any reason, it logs a message and yields null. getModuleInfo then returns the
 * handler's list, or CardListProvider.emptyList() when there is no handler or the handler returns
 * null.
 */
package sdk.debugger;

import app.logging.Logger;

import com.moengage.sdk.debugger.internal.SDKDebuggerHandlerImpl;

import java.util.List;

import lazy.LazyValue;
import lazy.LazyFactory;

import collections.CardListProvider;

public final class SdkDebuggerManager {

    public static final SdkDebuggerManager INSTANCE = new SdkDebuggerManager();

    /**
     * Wraps loadHandler in a LazyValue, so the reflective load runs from getHandler rather than
     * directly in the static initializer.
     */
    private static final LazyValue handler = LazyFactory.lazy(SdkDebuggerManager::loadHandler);

    private SdkDebuggerManager() {
    }

    private final SdkDebuggerHandler getHandler() {
        return (SdkDebuggerHandler) handler.getValue();
    }

    private static final SdkDebuggerHandler loadHandler() {
        SdkDebuggerHandler sdkDebuggerHandler = null;
        try {
            // Any Throwable, such as the implementation class being absent at runtime, is caught
            // below and leaves the handler null.
            Object object = SDKDebuggerHandlerImpl.class.newInstance();
            if (object instanceof SdkDebuggerHandler) {
                sdkDebuggerHandler = (SdkDebuggerHandler) object;
            }
            return sdkDebuggerHandler;
        } catch (Throwable th) {
            // Passes the message as a lambda, not a built string, and returns the still-null
            // handler after logging.
            Logger.LoggerCompanion.log(Logger.companion, 3, null, null, () -> SdkDebuggerManager.handlerNotFoundMessage(), 6, null);
        }
        return sdkDebuggerHandler;
    }

    private static final String handlerNotFoundMessage() {
        return "Core_SDKDebuggerManager loadHandler() : SDKDebugger module not found";
    }

    public final List getModuleInfo() {
        SdkDebuggerHandler object = getHandler();
        List list;
        // A missing handler and a null result from the handler both fall through to
        // CardListProvider.emptyList().
        List moduleInfo = object != null ? object.getModuleInfo() : null;
        if (moduleInfo != null) {
            list = moduleInfo;
        } else {
            list = CardListProvider.emptyList();
        }
        return list;
    }
}
