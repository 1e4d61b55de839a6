/*
 * Builds a lookup from each PoolType ordinal to a switch case number from 1 to 3, so a switch on
 * PoolType can branch on small fixed ints; any constant not listed maps to 0.
 */
package app.pool;

import app.executor.PoolType;

public abstract class PoolTypeSwitchMap {
    // Maps each pool type's ordinal to its switch case index.
    public static final int[] $SwitchMap$app$executor$PoolType;

    static {
        int[] ordinals = new int[PoolType.values().length];
        ordinals[PoolType.UNRESTRICTED_POOL_SIZE.ordinal()] = 1;
        ordinals[PoolType.RESTRICTED_POOL_SIZE.ordinal()] = 2;
        ordinals[PoolType.SCHEDULED_POOL.ordinal()] = 3;
        $SwitchMap$app$executor$PoolType = ordinals;
    }

    public PoolTypeSwitchMap() {
        super();
    }
}
