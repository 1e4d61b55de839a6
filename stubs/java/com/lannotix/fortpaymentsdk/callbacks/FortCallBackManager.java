package com.lannotix.fortpaymentsdk.callbacks;

import android.content.Intent;

/**
 * Stands in for the LannoTix SDK's hand-over of checkout results. The stand-in checkout has no
 * screen of its own, so it answers the callback directly and no activity result comes back to
 * hand on.
 */
public class FortCallBackManager {

    public static class Factory {
        public static FortCallBackManager create() {
            return new FortCallBackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
