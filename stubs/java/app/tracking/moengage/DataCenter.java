package app.tracking.moengage;

/** Stands in for the MoEngage SDK's data centre choice (the app names it in this package). */
public enum DataCenter {
    DATA_CENTER_1, DATA_CENTER_2, DATA_CENTER_3, DATA_CENTER_4, DATA_CENTER_5, DATA_CENTER_6
}
