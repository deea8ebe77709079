// Stand-in for the app's helper library com.example.mymy (not served): a banner slot in a layout.
package com.example.mymy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdBanner extends LinearLayout {

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAds(AdSize size) {
        AdView adView = new AdView(getContext());
        adView.setAdSize(size);
        addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
