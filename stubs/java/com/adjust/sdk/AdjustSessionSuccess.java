package com.adjust.sdk;

/** Stands in for the Adjust SDK's tracking result handed to the listener set on AdjustConfig. */
public class AdjustSessionSuccess {
    public String message;
}
