/*
 * Stand-in for the maker's own library (com.rustybrick), not served by any registry: written from
 * the app's calls, with only the members it uses.
 */
package com.rustybrick.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A one-line text that shrinks to fit its width and never grows. */
public class AutoShrinkTextView extends AutoResizeTextView {

    public AutoShrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllowGrow(false);
    }
}
