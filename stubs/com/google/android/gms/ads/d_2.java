// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: the ad request and its
// builder under the short names DrumDemoActivity3 and 7 use.
package com.google.android.gms.ads;

public class d_2 extends AdRequest {
    public static class a_2 extends AdRequest.Builder {
        @Override
        public d_2 a() {
            return new d_2();
        }
    }
}
