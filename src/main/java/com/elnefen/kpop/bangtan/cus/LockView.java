package com.elnefen.kpop.bangtan.cus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.elnefen.kpop.bangtan.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockView extends RelativeLayout implements View.OnClickListener {

    /**
     * Index i stands for digit i, and index 10 is delete. The stored value is the view id, so
     * digit i's key has id i+1. The ids 99–103 and 200 used below must stay outside 1–11.
     */
    private int[] isNum;
    private TextView tvTitle;
    private TextClock tvClock;
    private View[] vPass;
    private boolean enable;
    private String pass;
    private LockResult lockResult;

    public LockView(Context context) {
        super(context);
        isNum = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isNum = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isNum = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public void setLockResult(LockResult lockResult) {
        this.lockResult = lockResult;
    }

    /**
     * ResourceType is suppressed because setId receives literal ints rather than generated
     * resource ids.
     */
    @SuppressLint("ResourceType")
    private void setupView() {
        // All sizes are fractions of the screen height. At 1920 px a key is 211, the margin is 67
        // and a dot is 57.
        int size = getResources().getDisplayMetrics().heightPixels * 11 / 100;
        int margin = (int) (getResources().getDisplayMetrics().heightPixels * 3.5f / 100);
        int sizePass = getResources().getDisplayMetrics().heightPixels * 3 / 100;

        // 5
        View v52 = imNum(isNum[5], R.drawable.pin5_normal, R.drawable.press1);
        LayoutParams l52 = new LayoutParams(size, size);
        l52.addRule(CENTER_IN_PARENT);
        addView(v52, l52);

        // 2
        View v22 = imNum(isNum[2], R.drawable.pin2_normal, R.drawable.press1);
        LayoutParams l22 = new LayoutParams(size, size);
        l22.addRule(CENTER_HORIZONTAL);
        l22.setMargins(0, 0, 0, margin);
        l22.addRule(ABOVE, isNum[5]);
        addView(v22, l22);

        // 8
        View v82 = imNum(isNum[8], R.drawable.pin8_normal, R.drawable.press1);
        LayoutParams l82 = new LayoutParams(size, size);
        l82.addRule(CENTER_HORIZONTAL);
        l82.setMargins(0, margin, 0, 0);
        l82.addRule(BELOW, isNum[5]);
        addView(v82, l82);

        // 0
        View v02 = imNum(isNum[0], R.drawable.pin0_normal, R.drawable.press1);
        LayoutParams l02 = new LayoutParams(size, size);
        l02.addRule(CENTER_HORIZONTAL);
        l02.setMargins(0, margin, 0, 0);
        l02.addRule(BELOW, isNum[8]);
        addView(v02, l02);

        // 4
        View v42 = imNum(isNum[4], R.drawable.pin4_normal, R.drawable.press1);
        LayoutParams l42 = new LayoutParams(size, size);
        l42.addRule(CENTER_VERTICAL);
        l42.setMargins(0, 0, margin, 0);
        l42.addRule(LEFT_OF, isNum[5]);
        addView(v42, l42);

        // 6
        View v62 = imNum(isNum[6], R.drawable.pin6_normal, R.drawable.press1);
        LayoutParams l62 = new LayoutParams(size, size);
        l62.addRule(CENTER_VERTICAL);
        l62.setMargins(margin, 0, 0, 0);
        l62.addRule(RIGHT_OF, isNum[5]);
        addView(v62, l62);

        // 1
        View v12 = imNum(isNum[1], R.drawable.pin1_normal, R.drawable.press1);
        LayoutParams l12 = new LayoutParams(size, size);
        l12.setMargins(0, 0, margin, margin);
        l12.addRule(LEFT_OF, isNum[5]);
        l12.addRule(ABOVE, isNum[4]);
        addView(v12, l12);

        // 3
        View v32 = imNum(isNum[3], R.drawable.pin3_normal, R.drawable.press1);
        LayoutParams l32 = new LayoutParams(size, size);
        l32.setMargins(margin, 0, 0, margin);
        l32.addRule(RIGHT_OF, isNum[5]);
        l32.addRule(ABOVE, isNum[6]);
        addView(v32, l32);

        // 7
        View v72 = imNum(isNum[7], R.drawable.pin7_normal, R.drawable.press1);
        LayoutParams l72 = new LayoutParams(size, size);
        l72.setMargins(0, margin, margin, 0);
        l72.addRule(LEFT_OF, isNum[5]);
        l72.addRule(BELOW, isNum[4]);
        addView(v72, l72);

        // 9
        View v92 = imNum(isNum[9], R.drawable.pin9_normal, R.drawable.press1);
        LayoutParams l92 = new LayoutParams(size, size);
        l92.setMargins(margin, margin, 0, 0);
        l92.addRule(RIGHT_OF, isNum[5]);
        l92.addRule(BELOW, isNum[6]);
        addView(v92, l92);

        // delete
        View v112 = imNum(isNum[10], R.drawable.del_normal_3, R.drawable.del_press_3);
        LayoutParams l112 = new LayoutParams(size, size);
        l112.setMargins(margin, 0, 0, 0);
        l112.addRule(BELOW, isNum[0]);
        l112.addRule(RIGHT_OF, isNum[5]);
        addView(v112, l112);

        // spacer between the pass dots
        View vPass2 = new View(getContext());
        vPass2.setId(99);
        LayoutParams lPass2 = new LayoutParams(sizePass, sizePass);
        lPass2.setMargins(0, 0, 0, margin);
        lPass2.addRule(ABOVE, isNum[2]);
        lPass2.addRule(CENTER_HORIZONTAL);
        addView(vPass2, lPass2);

        // pass 1
        vPass[1] = new View(getContext());
        vPass[1].setId(101);
        vPass[1].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass1 = new LayoutParams(sizePass, sizePass);
        lPass1.setMargins(0, 0, 0, margin);
        lPass1.addRule(ABOVE, isNum[2]);
        lPass1.addRule(LEFT_OF, vPass2.getId());
        addView(vPass[1], lPass1);

        // pass 2
        vPass[2] = new View(getContext());
        vPass[2].setId(102);
        vPass[2].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass3 = new LayoutParams(sizePass, sizePass);
        lPass3.setMargins(0, 0, 0, margin);
        lPass3.addRule(ABOVE, isNum[2]);
        lPass3.addRule(RIGHT_OF, vPass2.getId());
        addView(vPass[2], lPass3);

        // pass 0
        vPass[0] = new View(getContext());
        vPass[0].setId(100);
        vPass[0].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass0 = new LayoutParams(sizePass, sizePass);
        lPass0.setMargins(0, 0, sizePass, margin);
        lPass0.addRule(ABOVE, isNum[2]);
        lPass0.addRule(LEFT_OF, vPass[1].getId());
        addView(vPass[0], lPass0);

        // pass 3
        vPass[3] = new View(getContext());
        vPass[3].setId(103);
        vPass[3].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass4 = new LayoutParams(sizePass, sizePass);
        lPass4.setMargins(sizePass, 0, 0, margin);
        lPass4.addRule(ABOVE, isNum[2]);
        lPass4.addRule(RIGHT_OF, vPass[2].getId());
        addView(vPass[3], lPass4);

        // tv title
        tvTitle = new TextView(getContext());
        tvTitle.setId(200);
        tvTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The date uses the default locale and is set only at construction; setTitle can replace
        // it.
        tvTitle.setText(new SimpleDateFormat("EEE, dd MMM").format(new Date()));
        tvTitle.setTextColor(Color.WHITE);
        LayoutParams lTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lTitle.setMargins(0, 0, 0, margin / 2);
        lTitle.addRule(CENTER_HORIZONTAL);
        lTitle.addRule(ABOVE, vPass2.getId());
        addView(tvTitle, lTitle);

        // tv clock
        tvClock = new TextClock(getContext());
        tvClock.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTextColor(Color.WHITE);
        LayoutParams lClock = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative bottom margin pulls the clock down, closer to the title.
        lClock.setMargins(0, 0, 0, - margin * 3 / 4);
        lClock.addRule(CENTER_HORIZONTAL);
        lClock.addRule(ABOVE, tvTitle.getId());
        addView(tvClock, lClock);
    }

    private View imNum(int i, int src1, int src2) {
        View v = new View(getContext());
        v.setId(i);
        StateListDrawable drawable = new StateListDrawable();
        // After release, the pressed image fades out over 400 ms.
        drawable.setExitFadeDuration(400);
        // The pressed state must be added before the empty state set. The first matching entry
        // wins, and an empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(src2));
        drawable.addState(new int[]{}, getResources().getDrawable(src1));
        v.setBackground(drawable);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the error animation runs.
        if (enable) {
            for (int i = 0; i < isNum.length; i++) {
                if (v.getId() == isNum[i]) {
                    if (i == 10) {
                        // Delete on an empty entry does nothing.
                        if (pass.length() > 0) {
                            pass = pass.substring(0, pass.length() - 1);
                            setViewPass();
                        }
                    } else {
                        // This appends the index i, which is the digit, not the view id. The
                        // callback fires only when the length becomes exactly 4. Nothing here
                        // clears pass; reset() or the end of error() does.
                        pass += i;
                        setViewPass();
                        if (pass.length() == 4) {
                            if (lockResult != null) {
                                lockResult.onResultPass(pass);
                            }
                        }
                    }
                }
            }
        }
    }

    public void reset() {
        pass = "";
        setViewPass();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void goneTvLock() {
        tvClock.setVisibility(GONE);
    }

    public void error() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The values are alternating off and on durations in ms, starting with a 0 ms wait; -1
            // plays the pattern once.
            long pattern[] = {0, 100, 100, 100, 200, 100, 100, 100};
            vibrator.vibrate(pattern, -1);
        }
        // Input stays disabled until the animation on dot 0 ends.
        enable = false;
        vPass[1].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        vPass[2].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        vPass[3].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        // Only dot 0 gets a listener. All four dots load the same animation resource, so its end
        // re-enables input and clears the entry for all of them.
        Animation errorAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_error);
        errorAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enable = true;
                reset();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        vPass[0].startAnimation(errorAnim);
    }

    /**
     * Dots up to the entered length show as filled, and the rest show as empty.
     */
    private void setViewPass() {
        for (int i = 0; i < vPass.length; i++) {
            if (i < pass.length()) {
                vPass[i].setBackgroundResource(R.drawable.locked_symbol);
            } else {
                vPass[i].setBackgroundResource(R.drawable.empty_lock);
            }
        }
    }

    /*================================================================================
     * API and Interface
     *================================================================================*/
    public interface LockResult {
        void onResultPass(String pass);
    }
}
