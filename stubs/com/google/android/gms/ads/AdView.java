// Stand-in for Google Mobile Ads' banner view: an ad service that is not served here, so the
// banner stays the plain strip that the layout draws.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only logs; the real AdView requests and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "No ad network answers here");
    }
}
