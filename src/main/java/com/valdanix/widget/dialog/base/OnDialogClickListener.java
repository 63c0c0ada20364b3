/*
 * Abstract callback base for dialogs: every hook is an empty no-op, and onError returns true, so a
 * subclass overrides only the events it handles.
 */
package com.valdanix.widget.dialog.base;

import android.widget.EditText;

public abstract class OnDialogClickListener {
    public void onConfirmClick(String inputStr) {
    }

    public void onCancelClick() {
    }

    public void onForkClick() {
    }

    public void onCancelListener() {
    }

    public void shareLeftListener() {
    }

    public void shareRightListener() {
    }

    public boolean onError(RuntimeException e) {
        return true;
    }

    public void onDismissListener(EditText editText) {

    }
}
