/*
 * Holds one fixed default data center, DATA_CENTER_1, and returns it through a static getter.
 */
package app.config.datacenter;

import app.tracking.moengage.DataCenter;

public abstract class DataCenters {
    private static final DataCenter defaultDataCenter = DataCenter.DATA_CENTER_1;
    public static final DataCenter getDefaultDataCenter()
    {
        return defaultDataCenter;
    }
}
