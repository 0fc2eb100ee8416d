package com.android.ebeijia.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The count badge on a tab; tab_view gives it its look. */
public class BadgeView extends TextView {

    /**
     * Only the constructor that layout inflation calls is declared.
     */
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
