/*
 * Builds a PIN lock screen entirely in code. It lays out a phone-style keypad of ten digit keys
 * plus delete, four dots that show how many digits are entered, a date line and a clock, all
 * placed with RelativeLayout rules anchored on the 5 key. Taps go through onClick, which appends
 * to or trims the pass string and redraws the dots with setViewPass. When the entry reaches four
 * digits, the registered LockResult receives it. A caller can then use error() to vibrate, shake
 * the dots and block input until the shake ends, or reset() to clear the entry.
 */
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
     * View ids for the keys, indexed by what each key stands for: indexes 0 to 9 are the digits
     * and index 10 is delete. The ids 1 to 11 stay clear of the 99 to 103 and 200 used for the
     * spacer, dots and title, so each relative rule resolves to the intended view.
     */
    private int[] numIds;
    private TextView tvTitle;
    private TextClock tvClock;
    /**
     * The four entry dots from left to right; dot i is filled while pass has more than i
     * characters.
     */
    private View[] vPass;
    /**
     * Set to false while the error animation runs, so onClick ignores every tap until it ends.
     */
    private boolean enable;
    /**
     * Digits entered so far as text, for example "307".
     */
    private String pass;
    private LockResult lockResult;

    public LockView(Context context) {
        super(context);
        // These fields must be set before setupView runs, because it reads numIds and fills vPass.
        numIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        vPass = new View[4];
        enable = true;
        pass = "";
        setupView();
    }

    public void setLockResult(LockResult lockResult) {
        this.lockResult = lockResult;
    }

    @SuppressLint("ResourceType")
    private void setupView() {
        // Every dimension scales with screen height: at 1920 px, keys are 211 px square, key
        // margins are 67 px and dots are 57 px.
        int size = getResources().getDisplayMetrics().heightPixels * 11 / 100;
        int margin = (int) (getResources().getDisplayMetrics().heightPixels * 3.5f / 100);
        int sizePass = getResources().getDisplayMetrics().heightPixels * 3 / 100;

        // 5
        View v5 = imNum(numIds[5], R.drawable.pin5_normal, R.drawable.press1);
        // The 5 key is centred and anchors the grid: 2 and 8 sit above and below it, 4 and 6
        // beside it, and each corner key combines a side rule with a row rule.
        LayoutParams l5 = new LayoutParams(size, size);
        l5.addRule(CENTER_IN_PARENT);
        addView(v5, l5);

        // 2
        View v2 = imNum(numIds[2], R.drawable.pin2_normal, R.drawable.press1);
        LayoutParams l2 = new LayoutParams(size, size);
        l2.addRule(CENTER_HORIZONTAL);
        l2.setMargins(0, 0, 0, margin);
        l2.addRule(ABOVE, numIds[5]);
        addView(v2, l2);

        // 8
        View v8 = imNum(numIds[8], R.drawable.pin8_normal, R.drawable.press1);
        LayoutParams l8 = new LayoutParams(size, size);
        l8.addRule(CENTER_HORIZONTAL);
        l8.setMargins(0, margin, 0, 0);
        l8.addRule(BELOW, numIds[5]);
        addView(v8, l8);

        // 0
        View v0 = imNum(numIds[0], R.drawable.pin0_normal, R.drawable.press1);
        LayoutParams l0 = new LayoutParams(size, size);
        l0.addRule(CENTER_HORIZONTAL);
        l0.setMargins(0, margin, 0, 0);
        // 0 sits below 8, forming a fourth row under the centre column.
        l0.addRule(BELOW, numIds[8]);
        addView(v0, l0);

        // 4
        View v4 = imNum(numIds[4], R.drawable.pin4_normal, R.drawable.press1);
        LayoutParams l4 = new LayoutParams(size, size);
        l4.addRule(CENTER_VERTICAL);
        l4.setMargins(0, 0, margin, 0);
        l4.addRule(LEFT_OF, numIds[5]);
        addView(v4, l4);

        // 6
        View v6 = imNum(numIds[6], R.drawable.pin6_normal, R.drawable.press1);
        LayoutParams l6 = new LayoutParams(size, size);
        l6.addRule(CENTER_VERTICAL);
        l6.setMargins(margin, 0, 0, 0);
        l6.addRule(RIGHT_OF, numIds[5]);
        addView(v6, l6);

        // 1
        View v1 = imNum(numIds[1], R.drawable.pin1_normal, R.drawable.press1);
        LayoutParams l1 = new LayoutParams(size, size);
        l1.setMargins(0, 0, margin, margin);
        l1.addRule(LEFT_OF, numIds[5]);
        l1.addRule(ABOVE, numIds[4]);
        addView(v1, l1);

        // 3
        View v3 = imNum(numIds[3], R.drawable.pin3_normal, R.drawable.press1);
        LayoutParams l3 = new LayoutParams(size, size);
        l3.setMargins(margin, 0, 0, margin);
        l3.addRule(RIGHT_OF, numIds[5]);
        l3.addRule(ABOVE, numIds[6]);
        addView(v3, l3);

        // 7
        View v7 = imNum(numIds[7], R.drawable.pin7_normal, R.drawable.press1);
        LayoutParams l7 = new LayoutParams(size, size);
        l7.setMargins(0, margin, margin, 0);
        l7.addRule(LEFT_OF, numIds[5]);
        l7.addRule(BELOW, numIds[4]);
        addView(v7, l7);

        // 9
        View v9 = imNum(numIds[9], R.drawable.pin9_normal, R.drawable.press1);
        LayoutParams l9 = new LayoutParams(size, size);
        l9.setMargins(margin, margin, 0, 0);
        l9.addRule(RIGHT_OF, numIds[5]);
        l9.addRule(BELOW, numIds[6]);
        addView(v9, l9);

        // delete
        View vDel = imNum(numIds[10], R.drawable.del_normal_3, R.drawable.del_press_3);
        LayoutParams lDel = new LayoutParams(size, size);
        lDel.setMargins(margin, 0, 0, 0);
        // Delete shares the fourth row with 0 and sits to the right of the centre column.
        lDel.addRule(BELOW, numIds[0]);
        lDel.addRule(RIGHT_OF, numIds[5]);
        addView(vDel, lDel);

        // spacer between the pass dots
        View vSpace = new View(getContext());
        vSpace.setId(99);
        LayoutParams lSpace = new LayoutParams(sizePass, sizePass);
        lSpace.setMargins(0, 0, 0, margin);
        lSpace.addRule(ABOVE, numIds[2]);
        lSpace.addRule(CENTER_HORIZONTAL);
        addView(vSpace, lSpace);

        // pass 1
        vPass[1] = new View(getContext());
        vPass[1].setId(101);
        vPass[1].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass1 = new LayoutParams(sizePass, sizePass);
        lPass1.setMargins(0, 0, 0, margin);
        lPass1.addRule(ABOVE, numIds[2]);
        lPass1.addRule(LEFT_OF, vSpace.getId());
        addView(vPass[1], lPass1);

        // pass 2
        vPass[2] = new View(getContext());
        vPass[2].setId(102);
        vPass[2].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass2 = new LayoutParams(sizePass, sizePass);
        lPass2.setMargins(0, 0, 0, margin);
        lPass2.addRule(ABOVE, numIds[2]);
        lPass2.addRule(RIGHT_OF, vSpace.getId());
        addView(vPass[2], lPass2);

        // pass 0
        vPass[0] = new View(getContext());
        vPass[0].setId(100);
        vPass[0].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass0 = new LayoutParams(sizePass, sizePass);
        // The outer dots carry an extra sizePass margin on their outer side, so the gap between
        // dots 0 and 1, and between dots 2 and 3, is one dot wide, matching the spacer between
        // dots 1 and 2.
        lPass0.setMargins(0, 0, sizePass, margin);
        lPass0.addRule(ABOVE, numIds[2]);
        lPass0.addRule(LEFT_OF, vPass[1].getId());
        addView(vPass[0], lPass0);

        // pass 3
        vPass[3] = new View(getContext());
        vPass[3].setId(103);
        vPass[3].setBackgroundResource(R.drawable.empty_lock);
        LayoutParams lPass3 = new LayoutParams(sizePass, sizePass);
        lPass3.setMargins(sizePass, 0, 0, margin);
        lPass3.addRule(ABOVE, numIds[2]);
        lPass3.addRule(RIGHT_OF, vPass[2].getId());
        addView(vPass[3], lPass3);

        // tv title
        tvTitle = new TextView(getContext());
        tvTitle.setId(200);
        tvTitle.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The date is formatted once, when the view is built; setTitle can replace it, and nothing
        // here refreshes it later.
        tvTitle.setText(new SimpleDateFormat("EEE, dd MMM").format(new Date()));
        tvTitle.setTextColor(Color.WHITE);
        LayoutParams lTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lTitle.setMargins(0, 0, 0, margin / 2);
        lTitle.addRule(CENTER_HORIZONTAL);
        lTitle.addRule(ABOVE, vSpace.getId());
        addView(tvTitle, lTitle);

        // tv clock
        tvClock = new TextClock(getContext());
        tvClock.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/SF-UI-Display-Thin.otf"));
        tvClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tvClock.setTextColor(Color.WHITE);
        LayoutParams lClock = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The negative bottom margin lets the clock overlap the space above the title; with a
        // margin of 67 it is -201 / 4 = -50 px.
        lClock.setMargins(0, 0, 0, - margin * 3 / 4);
        lClock.addRule(CENTER_HORIZONTAL);
        lClock.addRule(ABOVE, tvTitle.getId());
        addView(tvClock, lClock);
    }

    /**
     * Creates a key with id i whose background shows src2 while pressed and src1 otherwise, fading
     * out of the pressed look over 400 ms, and sends its clicks to onClick.
     */
    private View imNum(int i, int src1, int src2) {
        View v = new View(getContext());
        v.setId(i);
        StateListDrawable drawable = new StateListDrawable();
        drawable.setExitFadeDuration(400);
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(src2));
        // The empty state set matches every state, so it has to come after the pressed entry;
        // otherwise it would always be chosen first.
        drawable.addState(new int[]{}, getResources().getDrawable(src1));
        v.setBackground(drawable);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // A tap finds the key's index by matching ids. Index 10 deletes the last digit, and any
        // other index is appended as its digit, so tapping the view with id 8 appends "7".
        if (enable) {
            for (int i = 0; i < numIds.length; i++) {
                if (v.getId() == numIds[i]) {
                    if (i == 10) {
                        // Delete on an empty entry does nothing.
                        if (pass.length() > 0) {
                            pass = pass.substring(0, pass.length() - 1);
                            setViewPass();
                        }
                    } else {
                        pass += i;
                        setViewPass();
                        // The callback fires when the entry reaches four characters. The entry is
                        // not cleared here; it stays until reset() is called or error() finishes.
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

    /**
     * Clears the entry and empties all four dots.
     */
    public void reset() {
        pass = "";
        setViewPass();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * GONE removes the clock from layout entirely, so it no longer takes up space above the title.
     */
    public void goneTvLock() {
        tvClock.setVisibility(GONE);
    }

    /**
     * Vibrates with a one-shot pattern of alternating off and on times in milliseconds (-1 means
     * no repeat), shakes all four dots with anim_error and blocks input.
     */
    public void error() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            long pattern[] = {0, 100, 100, 100, 200, 100, 100, 100};
            vibrator.vibrate(pattern, -1);
        }
        enable = false;
        vPass[1].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        vPass[2].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        vPass[3].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_error));
        // Only dot 0's animation gets its own listener, so input is re-enabled and the entry
        // cleared when that one ends.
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

    private void setViewPass() {
        // For the entry "30", dots 0 and 1 show locked_symbol and dots 2 and 3 show empty_lock.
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
        /**
         * Receives the four-character entry as typed, for example "0427".
         */
        void onResultPass(String pass);
    }
}
