/*
 * Asks for the stored passcode on the lock layout and reports whether it was entered correctly.
 * Each LockView result is compared with MyShare.getPass(); a match finishes with RESULT_OK, while
 * a mismatch calls lockView.error() and waits for another try, with no limit on attempts.
 */
package com.elnefen.kpop.bangtan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.mymy.AdFull;
import com.elnefen.kpop.bangtan.cus.LockView;
import com.elnefen.kpop.bangtan.unt.MyShare;

public class PassActivity extends AppCompatActivity implements LockView.LockResult {
    private LockView lockView;
    private MyShare myShare;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        myShare=new MyShare(this);
        setupView();
        // adFull is a local, so no reference to it is kept once onCreate returns.
        AdFull adFull=new AdFull(this,false);
        adFull.loadAdWithDialogNow(null);
    }

    private void setupView() {
        ImageView v= findViewById(R.id.im_bg);
        Glide.with(this).load(myShare.getBackground()).into(v);
        lockView= findViewById(R.id.lock_view);
        lockView.setLockResult(this);
    }

    @Override
    public void onResultPass(String pass) {
        if(myShare.getPass().equals(pass)){
            setResult(RESULT_OK);
            finish();
        }else{
            lockView.error();
        }
    }

    /**
     * Leaving by back never reports a match; MainActivity treats anything but RESULT_OK as a
     * failed check and keeps the previous state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
