// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the ad listener under the
// short name DrumDemoActivity3 and 7 use.
package com.google.android.gms.ads;

public abstract class b_2 extends AdListener {
}
