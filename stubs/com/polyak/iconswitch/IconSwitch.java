// Stand-in for the IconSwitch library (not served by any registry): a two-position switch view.
package com.polyak.iconswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-position switch that each click toggles, notifying its listener on every change; this stub
 * ignores layout attributes and draws only a coloured track with a white thumb, without the
 * library's icons.
 */
public class IconSwitch extends View {

    public enum Checked { LEFT, RIGHT }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current, boolean fromUser);
    }

    private Checked checked = Checked.LEFT;
    private CheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(Checked checked) {
        change(checked, false);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        change(checked == Checked.LEFT ? Checked.RIGHT : Checked.LEFT, true);
        return true;
    }

    private void change(Checked next, boolean fromUser) {
        checked = next;
        invalidate();
        if (listener != null) {
            listener.onCheckChanged(next, fromUser);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        boolean left = checked == Checked.LEFT;
        paint.setColor(left ? Color.parseColor("#43A047") : Color.parseColor("#9E9E9E"));
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left ? h / 2f : w - h / 2f, h / 2f, h / 2f - 3, paint);
    }
}
