/*
 * Collects a new passcode by asking for it twice on the shared lock layout. The first LockView
 * result is held in pass1 and the view is reset and retitled for the second entry. A matching
 * second entry is stored through MyShare and the activity finishes with RESULT_OK, while a
 * mismatch calls lockView.error().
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

public class CreatePassActivity extends AppCompatActivity implements LockView.LockResult {
    private LockView lockView;
    private MyShare myShare;
    private AdFull adFull;
    /**
     * Empty until the first entry arrives; its emptiness is what tells onResultPass which of the
     * two steps it is in.
     */
    private String pass1="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        myShare=new MyShare(this);
        setupView();
        adFull=new AdFull(this,true);
    }

    private void setupView() {
        ImageView v= findViewById(R.id.im_bg);
        Glide.with(this).load(myShare.getBackground()).into(v);
        lockView= findViewById(R.id.lock_view);
        lockView.setLockResult(this);
        lockView.setTitle("Enter Passcode");
    }

    @Override
    public void onResultPass(String pass) {
        if(pass1.isEmpty()){
            pass1=pass;
            lockView.reset();
            lockView.setTitle("Re-Enter Passcode");
        }else{
            adFull.showAd();
            if(pass1.equals(pass)){
                myShare.putPass(pass1);
                setResult(RESULT_OK);
                finish();
            }else{
                // pass1 is not cleared on a mismatch, so each later attempt is compared against
                // the first entry rather than restarting both steps.
                lockView.error();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }
}
