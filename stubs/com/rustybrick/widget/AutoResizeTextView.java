/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks, when allowed, to fit its width, and grows, when allowed, up to
 * twice its set size to fill it.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_SIZE_PX = 8;

    private final float setSize;
    private boolean allowGrow = true;
    private boolean allowShrink = true;

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize = getTextSize();
    }

    public void setAllowGrow(boolean allowGrow) {
        this.allowGrow = allowGrow;
        requestLayout();
    }

    public void setAllowShrink(boolean allowShrink) {
        this.allowShrink = allowShrink;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final float width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0)
            return;
        final String text = getText().toString();
        final TextPaint paint = new TextPaint(getPaint());
        float size = allowGrow ? setSize * 2 : setSize;
        final float min = allowShrink ? MIN_SIZE_PX : setSize;
        paint.setTextSize(size);
        while (size > min && paint.measureText(text) > width) {
            size = Math.max(min, size - 1);
            paint.setTextSize(size);
        }
        if (size != getTextSize())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
