/*
 * Wraps a single ViewLockService that fills the whole layout, creates it in every constructor, and
 * exposes it to callers through getLockView.
 */
package com.elnefen.kpop.bangtan.cus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ViewAll extends RelativeLayout {

    private ViewLockService lockView;

    public ViewAll(Context context) {
        super(context);
        setupView();
    }

    public ViewAll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public ViewAll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // Created once per ViewAll; getLockView always returns this same instance.
        lockView = new ViewLockService(getContext());
        addView(lockView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewLockService getLockView() {
        return lockView;
    }
}
