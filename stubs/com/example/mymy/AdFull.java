// Stand-in for the app's helper library com.example.mymy (not served): a full-screen ad. No ad
// service runs here, so none ever fills: nothing is shown and the screen goes on.
package com.example.mymy;

import android.app.Activity;

public class AdFull {

    public AdFull(Activity activity, boolean preload) {
    }

    public void showAd() {
    }

    public void loadAdWithDialogNow(Runnable onDone) {
        if (onDone != null) {
            onDone.run();
        }
    }
}
