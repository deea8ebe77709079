/*
 * Settings screen for the lock: two IconSwitch controls turn the lock service and the passcode on
 * and off, and text rows open the background picker, passcode change, the system lock settings and
 * rating. MyShare holds the persisted state (enable flag, passcode, background), and changeView
 * reads it to show or enable the dependent rows, so it runs after each change. Passcode changes go
 * through CreatePassActivity and PassActivity started for a result, and onActivityResult settles
 * the passcode switch from their outcome.
 */
package com.elnefen.kpop.bangtan;

import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mymy.AdBanner;
import com.example.mymy.dialog.RateDialog;
import com.example.mymy.until.RateUntil;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.elnefen.kpop.bangtan.ser.ServiceLock;
import com.elnefen.kpop.bangtan.unt.MyShare;
import com.elnefen.kpop.bangtan.unt.MyUntils;
import com.polyak.iconswitch.IconSwitch;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * LEFT means on for both switches: isEnb drives the lock service, isEnbPass the passcode.
     */
    private IconSwitch isEnb,isEnbPass;
    private MyShare myShare;
    private TextView tvChangePass,tvEnbPass,tvBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myShare=new MyShare(this);
        setupView();
        // Initialises the mobile ads SDK with the id kept in R.string.app before the banner asks
        // for its medium rectangle ad.
        MobileAds.initialize(this, getString(R.string.app));
        AdBanner adBanner= findViewById(R.id.ad_banner);
        adBanner.addAds(AdSize.MEDIUM_RECTANGLE);
    }

    private void setupView() {
        isEnb= findViewById(R.id.icon_switch);
        findViewById(R.id.tv_dis_lock_default).setOnClickListener(this);
        findViewById(R.id.tv_rate).setOnClickListener(this);
        tvEnbPass= findViewById(R.id.tv_enb_pass_code);
        isEnbPass= findViewById(R.id.icon_pass);
        tvBackground= findViewById(R.id.tv_change_bg);
        tvBackground.setOnClickListener(this);
        tvChangePass= findViewById(R.id.tv_change_pass);
        tvChangePass.setOnClickListener(this);
        // An empty stored passcode means no passcode, so the switch starts at RIGHT; any stored
        // value starts it at LEFT.
        if(myShare.getPass().isEmpty()){
            isEnbPass.setChecked(IconSwitch.Checked.RIGHT);
        }else{
            isEnbPass.setChecked(IconSwitch.Checked.LEFT);
        }
        // Acts only on user flips. Turning on opens CreatePassActivity (request 2); turning off
        // opens PassActivity (request 3), so the current passcode must be entered before it is
        // removed. The switch has already moved, and onActivityResult sets its final position.
        isEnbPass.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current, boolean fromUser) {
                if(fromUser){
                    if(current== IconSwitch.Checked.LEFT){
                        startActivityForResult(new Intent(MainActivity.this,CreatePassActivity.class),2);
                    }else{
                        startActivityForResult(new Intent(MainActivity.this,PassActivity.class),3);
                    }
                    changeView();
                }
            }
        });
        isEnb.setCheckedChangeListener(new IconSwitch.CheckedChangeListener() {
            @Override
            public void onCheckChanged(IconSwitch.Checked current, boolean fromUser) {
                if(fromUser){
                    // On API 23+ the lock needs overlay permission. Without it the settings screen
                    // opens and the switch is pushed back to RIGHT, leaving the lock off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            Intent myIntent = new Intent(
                                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivity(myIntent);
                            isEnb.setChecked(IconSwitch.Checked.RIGHT);
                            return;
                        }
                    }
                    // The flag is written together with starting or stopping the service, so
                    // onResume and changeView read the same state the user chose.
                    if(current== IconSwitch.Checked.LEFT){
                        startService(new Intent(MainActivity.this,ServiceLock.class));
                        myShare.putEnbLock(true);
                    }else{
                        stopService(new Intent(MainActivity.this,ServiceLock.class));
                        myShare.putEnbLock(false);
                    }
                    changeView();
                }
            }
        });
        // Sets the rows once from the stored state; onResume repeats this after any external
        // change.
        changeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-checks overlay permission. If it was taken while the lock is on, the
        // settings screen opens once and the stored enable flag is cleared, so the switch shows off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this) && myShare.isEnbLock()) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(myIntent);
                myShare.putEnbLock(false);
            }
        }
        // While the flag is set, ServiceLock is started again on every resume; the switches are
        // set in code here, and the listeners act only when fromUser is true.
        if(myShare.isEnbLock()){
            isEnb.setChecked(IconSwitch.Checked.LEFT);
            startService(new Intent(this,ServiceLock.class));
        }else{
            isEnb.setChecked(IconSwitch.Checked.RIGHT);
        }
        changeView();
    }

    /**
     * With the lock off, the background, passcode label and change-passcode rows are all passed
     * false to MyUntils.setView and the passcode switch is hidden; with it on, the change row also
     * depends on a stored passcode.
     */
    private void changeView(){
        if(myShare.isEnbLock()){
            MyUntils.setView(tvBackground,true);
            MyUntils.setView(tvEnbPass,true);
            changeTvChangePass();
            isEnbPass.setVisibility(View.VISIBLE);
        }else{
            MyUntils.setView(tvBackground,false);
            MyUntils.setView(tvEnbPass,false);
            MyUntils.setView(tvChangePass,false);
            isEnbPass.setVisibility(View.GONE);
        }
    }
    /**
     * The change-passcode row is only offered when a passcode exists to change.
     */
    private void changeTvChangePass() {
        if(!myShare.getPass().isEmpty()){
            MyUntils.setView(tvChangePass,true);
        }else{
            MyUntils.setView(tvChangePass,false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_change_bg:
                startActivityForResult(new Intent(this,PhotoActivity.class),1);
                break;
            case R.id.tv_dis_lock_default:
                // Opens the system screen for setting the device's own screen lock.
                startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
                break;
            case R.id.tv_change_pass:
                startActivityForResult(new Intent(this,PassActivity.class),4);
                break;
            case R.id.tv_rate:
                RateUntil.ratePkg(this,getPackageName());
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 background picker, 2 create passcode, 3 confirm before removing it, 4
        // confirm before changing it.
        switch (requestCode){
            case 1:
                if(resultCode==RESULT_OK){
                    String s=null;
                    if(data!=null){
                        s=data.getStringExtra("data");
                    }
                    // A missing intent or missing "data" extra both end in the error toast. On
                    // success the path is stored, and the service is started again with action BG
                    // only when the lock is enabled.
                    if(s!=null){
                        myShare.putBackground(s);
                        Toast.makeText(this, "Complete", Toast.LENGTH_SHORT).show();
                        if(myShare.isEnbLock()){
                            Intent i=new Intent(this,ServiceLock.class);
                            i.setAction("BG");
                            startService(i);
                        }
                    }else{
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                if(resultCode==RESULT_OK){
                    isEnbPass.setChecked(IconSwitch.Checked.LEFT);
                }else{
                    // CreatePassActivity stores the passcode itself, so here only the switch
                    // position is corrected; a cancel puts it back to RIGHT.
                    isEnbPass.setChecked(IconSwitch.Checked.RIGHT);
                }
                changeTvChangePass();
                break;
            case 3:
                if(resultCode==RESULT_OK){
                    isEnbPass.setChecked(IconSwitch.Checked.RIGHT);
                    // Clearing the stored value to the empty string is what turns the passcode
                    // off, and it happens only after the current passcode was confirmed.
                    myShare.putPass("");
                }else{
                    isEnbPass.setChecked(IconSwitch.Checked.LEFT);
                }
                changeTvChangePass();
                break;
            case 4:
                if(resultCode==RESULT_OK){
                    // After the current passcode is confirmed, CreatePassActivity opens without a
                    // request code, so its outcome is not reported here; it overwrites the stored
                    // passcode on its own.
                    startActivity(new Intent(this,CreatePassActivity.class));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        RateDialog dialog=new RateDialog(this, new RateDialog.RateResult() {
            @Override
            public void onRateClick() {
                MainActivity.this.finish();
            }
        });
        // Back exits directly when dialog.isRate() is true; otherwise the dialog is shown, and its
        // rate callback finishes the activity.
        if(dialog.isRate()){
            super.onBackPressed();
        }else{
            dialog.show();
        }
    }
}
