// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the interstitial under the
// short names DrumDemoActivity3 and 7 use.
package com.google.android.gms.ads;

import android.content.Context;

public class h_2 extends InterstitialAd {
    public h_2(Context context) {
        super(context);
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void a(b_2 listener) {
        setAdListener(listener);
    }

    public void a(d_2 request) {
        loadAd(request);
    }
}
