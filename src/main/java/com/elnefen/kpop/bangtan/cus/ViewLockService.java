/*
 * Builds a full-screen lock screen inside a RelativeLayout: a background image, a dimming overlay,
 * a hidden passcode pad (LockView), a banner ad, a clock, the date and an animated swipe hint. A
 * swipe that starts at the bottom edge drives the shared translation field through onTouchEvent. A
 * 20 ms runnable then finishes the motion toward open or closed, and setTranY turns each
 * translation into either a slide of the whole view or a fade-in of the passcode pad. When no
 * passcode is stored, or once onResultPass has accepted one, reaching the full screen height hides
 * the view and calls the UnLock callback. closeScreen resets the state for the next showing.
 */
package com.elnefen.kpop.bangtan.cus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elnefen.kpop.bangtan.R;
import com.elnefen.kpop.bangtan.unt.MyShare;
import com.elnefen.kpop.bangtan.unt.MyUntils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements LockView.LockResult so the passcode pad reports each entry back through onResultPass.
 */
public class ViewLockService extends RelativeLayout implements LockView.LockResult{

    private Handler handler;
    /**
     * Raw screen Y of the last ACTION_DOWN; move and up events measure against it.
     */
    private float startY;
    /**
     * Distance of the last finished swipe, set on ACTION_UP before the gesture detector sees that
     * event, so onFling reads the current swipe's value.
     */
    private float swipeDistance=0;
    private GestureDetector mDetector;
    private TextView tvUp;
    private TextClock tvClock;
    private ImageView imBg;
    private View vBotton;

    /**
     * Gate for the repeating hint animation: startAnim does nothing while it is false, which ends
     * the loop.
     */
    private boolean enbAnim = true;
    private TextView tvTitle;

    private MyShare myShare;
    private View overlay;
    private LockView lockView;
    private UnLock unLock;

    public interface UnLock {
        void unLock();
    }

    public ViewLockService(Context context) {
        super(context);
        setupView();
    }

    public ViewLockService(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ViewLockService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * All constructors go through here, so the handler, gesture detector, preferences and child
     * views exist before any touch arrives.
     */
    private void setupView() {
        handler = new Handler();
        mDetector = new GestureDetector(getContext(), new MyGestureListener());
        myShare = new MyShare(getContext());
        addViewLock();
    }

    @SuppressLint("ResourceType")
    private void addViewLock() {
        imBg = new ImageView(getContext());
        imBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imBg, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        setBg();

        overlay=new View(getContext());
        overlay.setBackgroundColor(Color.parseColor("#7A000000"));
        // The overlay starts invisible; setTranY raises its alpha with the swipe so the background
        // darkens behind the passcode pad.
        overlay.setAlpha(0);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        lockView =new LockView(getContext());
        addView(lockView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The pad stays hidden until a swipe needs it, and this view is registered to receive its
        // results.
        lockView.setVisibility(GONE);
        lockView.setLockResult(this);
        lockView.goneTvLock();
        lockView.setTitle("Enter Passcode");

        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getResources().getString(R.string.ban));
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mAdView,params);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        ImageView icLock=new ImageView(getContext());
        // The fixed ids let the clock, date and hint place themselves BELOW or ABOVE these views
        // through RelativeLayout rules.
        icLock.setId(400);
        icLock.setImageResource(R.drawable.icon_lock);
        int s= (int) MyUntils.convertDpToPixel(30,getContext());
        LayoutParams params2=new LayoutParams(s,s);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon is 30 dp square and sits two icon sizes, 60 dp, below the top.
        params2.setMargins(0,s*2,0,0);
        addView(icLock,params2);

        tvClock =new TextClock(getContext());
        tvClock.setId(401);
        tvClock.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTextColor(Color.WHITE);
        LayoutParams params3=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The negative bottom margin of half the icon size pulls the date 15 dp up toward the
        // clock.
        params3.setMargins(0,0,0,-s/2);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.BELOW,400);
        addView(tvClock,params3);

        tvTitle =new TextView(getContext());
        tvTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(),  "fonts/SF-UI-Display-Thin.otf"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The date is formatted with the default locale, here and again each time closeScreen
        // readies the screen.
        tvTitle.setText(new SimpleDateFormat("EEE, dd MMM").format(new Date()));
        tvTitle.setTextColor(Color.WHITE);
        LayoutParams params4=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params4.addRule(RelativeLayout.BELOW,401);
        addView(tvTitle, params4);

        vBotton =new View(getContext());
        vBotton.setId(300);
        // The bottom bar is a third of the screen width and is lifted from the bottom edge by its
        // own height.
        int w=getResources().getDisplayMetrics().widthPixels/3;
        int h= (int) getResources().getDimension(R.dimen.size_view_botton);
        LayoutParams params5=new LayoutParams(w,h);
        params5.setMargins(0,0,0,h);
        params5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(vBotton,params5);
        vBotton.setBackgroundResource(R.drawable.bg_botton);


        tvUp =new TextView(getContext());
        tvUp.setVisibility(GONE);
        tvUp.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/ios_bold.otf"));
        tvUp.setText("Swipe up to unlock");
        tvUp.setTextColor(Color.WHITE);
        tvUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams params6=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.addRule(RelativeLayout.ABOVE,300);
        // The hint sits above the bar with a gap equal to the bar height.
        params6.setMargins(0,0,0,h);
        addView(tvUp,params6);

    }

    /**
     * Loads the stored background into the image view; it can be called again to show a newly
     * stored background.
     */
    public void setBg(){
        Glide.with(getContext()).load(myShare.getBackground()).into(imBg);
    }


    /**
     * Current vertical offset in pixels: 0 is closed and minus the screen height is fully open.
     * Swipes set it directly and the runnable steps it.
     */
    private int translation=0;

    /**
     * Re-enables the hint loop and starts it after a 2 second delay.
     */
    public void openScreen() {
        enbAnim=true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        },2000);
    }

    /**
     * Clearing unlock here means the passcode is asked for again the next time the screen is
     * shown. The date label is brought up to today.
     */
    public void closeScreen(){
        tvTitle.setText(new SimpleDateFormat("EEE, dd MMM").format(new Date()));
        unlock = false;
        translation = 0;
        enbAnim = false;
        overlay.setAlpha(0);
        lockView.setVisibility(GONE);
        lockView.reset();
        setVisibility(VISIBLE);
        tvClock.setAlpha(1);
        tvTitle.setAlpha(1);
        setTranslationY(translation);
    }

    /**
     * Direction the runnable moves translation: true toward minus the screen height, false toward
     * 0.
     */
    private boolean up;
    /**
     * True once a correct passcode has been entered; from then on swipes slide the view instead of
     * fading in the pad.
     */
    private boolean unlock = false;

    /**
     * With no stored passcode, or after unlock, the whole view moves by tran; otherwise it stays
     * in place and the pad fades in. Both ends stop the runnable: at 0 the hint loop restarts
     * after 2 seconds, and at the far end either the view is hidden and the callback fires, or the
     * hint is cleared with the pad left showing.
     */
    private void setTranY(float tran) {
        if (myShare.getPass().isEmpty() || unlock) {
            if (translation == 0) {
                handler.removeCallbacks(runnable);
                enbAnim = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                }, 2000);
            } else if (translation == -getResources().getDisplayMetrics().heightPixels) {
                // Fully slid off: this view is hidden and control passes to the UnLock callback.
                handler.removeCallbacks(runnable);
                setVisibility(GONE);
                unLock.unLock();
            }
            setTranslationY(tran);
        } else {
            if (lockView.getVisibility() == GONE) {
                lockView.setVisibility(VISIBLE);
            }
            // The fade factor is twice the swiped share of the screen, so the pad reaches full
            // opacity at half the height. Example: height 2000 and tran -500 give per 0.5, so
            // overlay and pad are at alpha 0.5 and clock and date at 1 - 1 = 0.
            float per = (2 * Math.abs(tran) / getResources().getDisplayMetrics().heightPixels);
            overlay.setAlpha(per);
            lockView.setAlpha(per);
            tvTitle.setAlpha(1 - per * 2);
            tvClock.setAlpha(1 - per * 2);

            if (translation == 0) {
                handler.removeCallbacks(runnable);
                // Back at rest: the pad is hidden again so the next swipe starts from a clean
                // screen.
                lockView.setVisibility(GONE);
                enbAnim = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                }, 2000);
            } else if (translation == -getResources().getDisplayMetrics().heightPixels) {
                // Fully swiped while a passcode is pending: the hint stops and the pad stays up,
                // waiting for onResultPass.
                clearAnim();
                handler.removeCallbacks(runnable);
            }
        }
    }

    // Steps the translation toward fully open or fully closed every 20 ms.
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before setTranY runs, so the removeCallbacks inside setTranY
            // at either end cancels this very post and ends the loop.
            handler.postDelayed(this, 20);
            if (up){
                // The upward step is a third of the distance still left to minus the screen
                // height, with a floor of 40 px, so motion slows near the end without stalling.
                int d=(getResources().getDisplayMetrics().heightPixels-Math.abs(translation))/3;
                if (d<40)d=40;
                translation-=d;
                if (translation<-getResources().getDisplayMetrics().heightPixels) {
                    translation=-getResources().getDisplayMetrics().heightPixels;
                }
            }else {
                // The downward step is a third of the current offset, at least 40 px. Example from
                // -600: steps of 200, 133, 89, 59, 40, 40, 40 give -400, -267, -178, -119, -79,
                // -39, then 1, which is clamped to 0.
                int d=(Math.abs(translation))/3;
                if (d<40)d=40;
                translation+=d;
                if (translation>0) {
                    translation=0;
                }
            }
            setTranY(translation);
        }
    };

    /**
     * Plays the hint in two stages: a1 on the text alongside the first bar animation, then, when
     * a1 ends, a2 and the second bar animation. When a2 ends, startAnim is called again after 1
     * second, so the loop repeats until enbAnim is false.
     */
    private void startAnim(){
        if (!enbAnim){

            return;
        }
        final Animation a2=AnimationUtils.loadAnimation(getContext(), R.anim.anim_tv_up_2);

        // Keeps the hint at a2's end state during the 1 second pause before the next round.
        a2.setFillAfter(true);
        a2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                },1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation a1=AnimationUtils.loadAnimation(getContext(), R.anim.anim_tv_up_1);
        a1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvUp.startAnimation(a2);
                Animation a3=AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_botton_2);
                vBotton.startAnimation(a3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvUp.startAnimation(a1);
        tvUp.setVisibility(VISIBLE);

        Animation a3=AnimationUtils.loadAnimation(getContext(), R.anim.anim_view_botton_1);

        vBotton.startAnimation(a3);
    }

    /**
     * Stops the hint loop and hides the hint; used when a swipe starts and when the pad is fully
     * shown.
     */
    private void clearAnim(){
        enbAnim=false;
        tvUp.clearAnimation();
        tvUp.setVisibility(GONE);
        vBotton.clearAnimation();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                // Returning false on ACTION_DOWN makes this view ignore the rest of that gesture
                // while the pad is showing.
                if (lockView.getVisibility()==VISIBLE){
                    return false;
                }
                // Only a touch starting at the very bottom edge begins a swipe.
                if (startY < (getResources().getDisplayMetrics().heightPixels-MyUntils.convertDpToPixel(10,getContext()))) {
                    return false;
                }
                // A swipe has begun, so the hint animation stops.
                clearAnim();
                break;
            case MotionEvent.ACTION_UP:
                // Swipes of at least half the screen height finish opening, and shorter ones
                // spring back. Example with height 2000: a 1000 px drag opens, a 999 px drag
                // closes.
                swipeDistance=Math.abs(event.getRawY()-startY);
                if (swipeDistance>=getResources().getDisplayMetrics().heightPixels/2){
                    doneTouch(true);
                }else {
                    doneTouch(false);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Raw difference from the start point, negative when dragging up, so the view
                // follows the finger.
                translation= (int) (event.getRawY()-startY);

                setTranY(translation);

                break;
        }

        // Every event also goes to the gesture detector; on ACTION_DOWN it returns true through
        // onDown, which keeps later move and up events coming here.
        return mDetector.onTouchEvent(event);
    }

    /**
     * Stores the direction and restarts the runnable; removing it first keeps only one stepping
     * loop running.
     */
    private void doneTouch(boolean up){
        this.up=up;

        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {

            // Claiming the down event is what lets the detector later report onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2,
                               float velocityX, float velocityY) {
            // This runs after ACTION_UP has already called doneTouch, so a quick upward flick
            // shorter than half the screen still opens. The check also requires velocityY to be
            // below velocityX.
            if (velocityY<0&&velocityY<velocityX&&swipeDistance<getResources().getDisplayMetrics().heightPixels/2){
                doneTouch(true);
            }else if (velocityY>0&&velocityY>velocityX&&swipeDistance>getResources().getDisplayMetrics().heightPixels/2){

                // A downward fling after a swipe longer than half the screen sends the view back
                // closed.
                doneTouch(false);
            }

            return true;
        }
    }

    @Override
    public void onResultPass(String pass) {

        // Compares the entry with the stored passcode.
        if (pass.equals(myShare.getPass())){
            unlock = true;
            // With unlock set, the runnable's steps now go through the sliding branch of setTranY,
            // carrying the view up and off until the UnLock callback fires.
            translation=-1;
            doneTouch(true);
        }else {
            // Wrong entry: the pad shows its error state and stays up.
            lockView.error();
        }
    }

    /**
     * Must be set before a swipe can complete, since setTranY calls it without a null check.
     */
    public void setUnLock(UnLock unLock) {
        this.unLock = unLock;
    }
}
