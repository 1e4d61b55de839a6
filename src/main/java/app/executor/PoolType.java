package app.executor;

/**
 * Kinds of task pool; PoolTypeSwitchMap maps each to its switch case.
 */
public enum PoolType {
    UNRESTRICTED_POOL_SIZE,
    RESTRICTED_POOL_SIZE,
    SCHEDULED_POOL
}
