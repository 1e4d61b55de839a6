/*
 * Hands out one lazily created object per app id for each of seven kinds of per-instance
 * collaborator, so every SdkInstance with the same meta.appId shares the same objects. Most
 * accessors use a double-checked lookup: a locked read, then, on a miss, a second locked read
 * followed by creation and storing. Each map-based accessor locks on its own map. syncStorage and
 * fetchHandler instead share a lock on the registry's class object. The two cache getters hand
 * back the backing maps themselves, so callers see later insertions.
 */
package inapp.core

import android.content.Context
import app.core.CoreInternalHelper
import app.model.SdkInstance
import app.pool.CoreHandler
import app.pool.SdkComponents
import com.moengage.inapp.internal.c_2
import utils.getAppContext
import config.SdkConfigRepository
import appinfo.AppInfoLocalSource
import appinfo.AppInfoRepository
import tracking.FetchHandler
import tracking.SyncStorage

internal object InstanceRegistry {
    private val _instances = mutableMapOf<String, c_2>()
    private val _handlers = mutableMapOf<String, CoreHandler>()
    private var _repos = mutableMapOf<String, InAppRepository>()
    private val _helpers = mutableMapOf<String, InAppHelper>()
    private val _comp = mutableMapOf<String, SdkComponents>()
    private val _stores = mutableMapOf<String, SyncStorage>()
    private val _fetchers = mutableMapOf<String, FetchHandler>()

    /**
     * Returns the live handler map rather than a copy, and reading it does not take the lock that
     * coreHandler uses.
     */
    internal fun getCoreCache(): Map<String, CoreHandler> = _handlers

    internal fun getInAppCache(): Map<String, c_2> = _instances

    /**
     * Returns the CoreHandler for the instance's app id and creates it on first request; for
     * example, two calls with appId "A" construct one handler and return it both times.
     */
    internal fun coreHandler(inst: SdkInstance): CoreHandler {
        val key = inst.meta.appId
        // The first read is locked so it cannot observe a write in progress; the second locked
        // read below covers another thread having created the handler between the two blocks.
        var handler = synchronized(_handlers) { _handlers[key] }
        if (handler == null) {
            synchronized(_handlers) {
                handler = _handlers[key]
                if (handler == null) {
                    handler = CoreHandler(inst)
                }
                // Runs on both branches, so an existing handler is written back unchanged; the map
                // never holds null for a key.
                _handlers[key] = handler!!
            }
        }
        return handler!!
    }

    /**
     * Same double-checked, per-app-id creation as coreHandler, applied to c_2 and its own map and
     * lock.
     */
    internal fun inAppController(inst: SdkInstance): c_2 {
        val key = inst.meta.appId
        var handler = synchronized(_instances) { _instances[key] }
        if (handler == null) {
            synchronized(_instances) {
                handler = _instances[key]
                if (handler == null) {
                    handler = c_2(inst)
                }
                _instances[key] = handler!!
            }
        }
        return handler!!
    }

    /**
     * Repository instance will be retrieved using this method, as it takes care of synchronization
     * and uses a pool to access the instances
     */
    internal fun repositoryFor(inst: SdkInstance): InAppRepository {
        // The key is the app id alone, so two SdkInstance objects with equal app ids get the same
        // repository.
        val key = inst.meta.appId
        var handler = synchronized(_repos) { _repos[key] }
        if (handler == null) {
            synchronized(_repos) {
                handler = _repos[key]
                if (handler == null) {
                    handler = InAppRepository(inst)
                }
                _repos[key] = handler!!
            }
        }
        return handler!!
    }

    /**
     * Uses a single locked block instead of the double check, so every call takes the class-object
     * lock that fetchHandler also uses.
     */
    internal fun syncStorage(inst: SdkInstance): SyncStorage {
        val key = inst.meta.appId
        return synchronized(this::class.java) {
            _stores[key] ?: SyncStorage(inst).also { _stores[key] = it }
        }
    }

    /**
     * Only the first call per app id builds anything; later calls return the cached components
     * even if given a different context.
     */
    internal fun sdkComponents(context: Context, inst: SdkInstance): SdkComponents {
        val appContext = context.getAppContext()
        val key = inst.meta.appId
        var component = synchronized(_comp) { _comp[key] }
        if (component == null) {
            synchronized(_comp) {
                component = _comp[key]
                if (component == null) {
                    // Both repositories are seeded from CoreInternalHelper reads made with the
                    // application context, so the stored objects hold that context rather than the
                    // caller's.
                    component = SdkComponents(
                        SdkConfigRepository(
                            appContext,
                            CoreInternalHelper.getSdkConfig(appContext, inst),
                            inst
                        ),
                        AppInfoRepository(inst, AppInfoLocalSource(inst, CoreInternalHelper.getAppInfo(appContext, inst))),
                        inst
                    )
                }
                _comp[key] = component!!
            }
        }
        return component!!
    }

    internal fun fetchHandler(inst: SdkInstance): FetchHandler {
        val key = inst.meta.appId
        // Both reads lock on the registry's class object, the same monitor syncStorage uses, not
        // on the fetcher map.
        var handler = synchronized(this::class.java) { _fetchers[key] }
        if (handler == null) {
            synchronized(this::class.java) {
                handler = _fetchers[key]
                if (handler == null) {
                    handler = FetchHandler(inst)
                }
                _fetchers[key] = handler!!
            }
        }
        return handler!!
    }

    /**
     * The context from the first call for an app id is the one passed to InAppHelper; contexts
     * from later calls are ignored.
     */
    internal fun helperFor(context: Context, inst: SdkInstance): InAppHelper {
        val key = inst.meta.appId
        var handler = synchronized(_helpers) { _helpers[key] }
        if (handler == null) {
            synchronized(_helpers) {
                handler = _helpers[key]
                if (handler == null) {
                    handler = InAppHelper(context, inst)
                }
                _helpers[key] = handler as InAppHelper
            }
        }
        return handler!!
    }
}
