/*
 * Reformats an EditText as the user types. After each change it keeps only the digits and puts a
 * space before every fourth one, then writes the result back with the cursor at the end. For
 * example, 6222030300445566 becomes 6222 0303 0044 5566.
 */
package com.android.ebeijia.entity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.android.ebeijia.util.StringUtil;

/** Shows a bank card number's digits in groups of four. */
public class BankCardWatcher implements TextWatcher {
    private final EditText editText;
    private boolean formatting;

    public BankCardWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // setText below fires this watcher again, and the flag makes that nested call return at
        // once instead of reformatting in a loop.
        if (formatting) return;
        String digits = StringUtil.removeAllNo_digister(s.toString());
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) grouped.append(' ');
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            editText.setText(grouped);
            editText.setSelection(grouped.length());
            formatting = false;
        }
    }
}
