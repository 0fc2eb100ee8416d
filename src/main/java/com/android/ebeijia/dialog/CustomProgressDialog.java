package com.android.ebeijia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.android.ebeijia.sxjxf.R;

/** A waiting dialog: a spinning wheel and the text in tv_text. */
public class CustomProgressDialog extends Dialog {
    /**
     * Public so callers can change the text shown under the wheel.
     */
    public TextView tv_text;

    public CustomProgressDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_progress);
        tv_text = (TextView) findViewById(R.id.mytext);
    }
}
