/*
 * Stand-in for Google Mobile Ads (not served here): with no ad network, a load ends in a
 * failure, reported later on the main thread as the SDK reports its results.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    static void report(final AdListenerHolder holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = holder.getAdListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdListenerHolder {
        AdListener getAdListener();
    }
}
