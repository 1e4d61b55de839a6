package com.adjust.sdk;

/** Stands in for the Adjust SDK's tracking result handed to the listener set on AdjustConfig. */
public class AdjustEventFailure {
    public String message;
}
