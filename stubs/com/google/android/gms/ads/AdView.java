// Stand-in for the Google Mobile Ads SDK's banner: an empty view that loads nothing, and so takes
// no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** No ad server exists here, so nothing is loaded. */
    public void loadAd(AdRequest request) {
    }
}
