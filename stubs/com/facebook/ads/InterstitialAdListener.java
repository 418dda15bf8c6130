// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only the members this app calls.
package com.facebook.ads;

public interface InterstitialAdListener {
    /** Loaded. */
    void a(Ad ad);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);

    /** Displayed. */
    void d(Ad ad);

    /** Dismissed. */
    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
