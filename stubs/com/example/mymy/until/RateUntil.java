// Stand-in for the app's helper library com.example.mymy (not served): opens a store page.
package com.example.mymy.until;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateUntil {

    public static void ratePkg(Context context, String pkg) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }
}
