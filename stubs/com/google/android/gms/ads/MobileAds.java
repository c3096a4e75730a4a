// Stand-in for the ads SDK (com.google.android.gms.ads), which is not rebuilt here: it lets the
// app's code run and serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
