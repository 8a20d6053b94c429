// Stand-in for the ad SDK.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
