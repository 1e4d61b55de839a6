package com.freshchat.consumer.sdk;

import android.os.Bundle;

/** Stands in for the Freshchat SDK's hook for links tapped in chat. */
public interface LinkHandler {
    boolean handleLink(String url, Bundle bundle);
}
