// Stand-in for the ad service's banner view (not part of this code, and not rebuilt here):
// a plain empty view that shows nothing and requests nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        // Ignores the size and ad unit id, which the SDK's view uses to request and lay out
        // banners.
        setVisibility(GONE);
    }

    /** Requests nothing. */
    public void loadAd(AdRequest request) {
    }
}
