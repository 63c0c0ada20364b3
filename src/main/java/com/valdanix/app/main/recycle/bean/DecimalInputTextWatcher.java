/*
 * Trims an EditText's text after every edit. The part before the first dot keeps at most the
 * integer limit and the part after it at most the decimal limit, and longer input is cut from the
 * right.
 */
package com.valdanix.app.main.recycle.bean;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入的整数位数和小数位数
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private EditText mEditText;
    private int mMaxIntegerDigits;
    private int mMaxDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits) {
        mEditText = editText;
        mMaxIntegerDigits = maxIntegerDigits;
        mMaxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int dot = text.indexOf('.');
        String integer = dot < 0 ? text : text.substring(0, dot);
        // The decimal part keeps its leading dot, hence the +1 below. With limits 3 and 2,
        // "12345.6789" becomes "123" + ".67".
        String decimal = dot < 0 ? "" : text.substring(dot);
        if (integer.length() > mMaxIntegerDigits) {
            integer = integer.substring(0, mMaxIntegerDigits);
        }
        if (decimal.length() > mMaxDecimalDigits + 1) {
            decimal = decimal.substring(0, mMaxDecimalDigits + 1);
        }
        String limited = integer + decimal;
        if (!limited.equals(text)) {
            // Replacing the text fires afterTextChanged again, so the watcher detaches first to
            // avoid re-entering itself.
            mEditText.removeTextChangedListener(this);
            s.replace(0, s.length(), limited);
            mEditText.addTextChangedListener(this);
        }
    }
}
