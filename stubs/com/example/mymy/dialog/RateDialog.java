// Stand-in for the app's helper library com.example.mymy (not served): asks the user to rate the
// app and remembers that they did.
package com.example.mymy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.example.mymy.until.RateUntil;

/**
 * Shows a rating prompt; pressing Rate opens the store page, sets the "rated" preference that
 * isRate reads, then calls the callback.
 */
public class RateDialog {
    private Context context;
    private RateResult rateResult;
    private SharedPreferences share;

    public interface RateResult {
        void onRateClick();
    }

    public RateDialog(Context context, RateResult rateResult) {
        this.context = context;
        this.rateResult = rateResult;
        share = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
    }

    public boolean isRate() {
        return share.getBoolean("rated", false);
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateUntil.ratePkg(context, context.getPackageName());
                        share.edit().putBoolean("rated", true).apply();
                        rateResult.onRateClick();
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
