/*
 * Builds platform AlertDialogs, shows them at once, and returns them so callers can dismiss them
 * later. The short factories fill in default title and button text, then all route to
 * createMyDialogByView. That method adds only the parts that are non-empty and forwards button,
 * back and outside-touch events to one OnDialogClickListener. createCustomEditDialog instead wraps
 * an EditText and keeps the dialog open until the input is accepted.
 */
package com.valdanix.factory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.valdanix.common.utils.StringUtils;
import com.valdanix.common.utils.VorToast;
import com.valdanix.widget.dialog.base.OnDialogClickListener;

/**
 * 常用对话框（创建后即显示）
 */
public class CnDialogFactory {

    /**
     * 提示 + 确定 / 取消
     */
    public static AlertDialog createSimpleDialog(Context context, String content, OnDialogClickListener listener) {
        return createCommonDialog(context, "提示", "确定", "取消", content, listener);
    }

    /**
     * 提示 + 确定
     */
    public static AlertDialog createSimpleConfirmDialog(Context context, String content, OnDialogClickListener listener) {
        return createSimpleConfirmDialog(context, "提示", "确定", content, listener);
    }

    public static AlertDialog createSimpleConfirmDialog(Context context, String title, String confirm, String content, OnDialogClickListener listener) {
        // A null cancel text leaves out the negative button, so only confirm is offered.
        return createMyDialogByView(context, title, confirm, null, null, content, listener);
    }

    public static AlertDialog createCommonDialog(Context context, String title, String confirm, String cancel, String content, OnDialogClickListener listener) {
        return createMyDialogByView(context, title, confirm, cancel, null, content, listener);
    }

    /**
     * 自定义视图的对话框；空的标题、按钮文字、内容不显示
     */
    public static AlertDialog createMyDialogByView(Context context, String title, String confirm, String cancel, View view, String content, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (StringUtils.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        if (StringUtils.isNotEmpty(content)) {
            builder.setMessage(content);
        }
        if (view != null) {
            builder.setView(view);
        }
        if (StringUtils.isNotEmpty(confirm)) {
            builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // This dialog has no input, so the confirm callback always gets null.
                        listener.onConfirmClick(null);
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(cancel)) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
        }
        // Fires only when the dialog is cancelled by back or an outside touch. A button press
        // reports through its own callback instead.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancelListener();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Shown before returning, so the caller gets a dialog that is already on screen.
        dialog.show();
        return dialog;
    }

    /**
     * 输入框对话框：确认时输入为空则以 NullPointerException 交给 onError（返回 true 时提示“请输入内容”），对话框不关闭
     */
    public static AlertDialog createCustomEditDialog(Context context, String title, String confirm, String cancel, String hint, int maxLength, final OnDialogClickListener listener) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        // LengthFilter caps typed or pasted text at maxLength characters. A maxLength of zero
        // blocks all input.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The positive button gets no listener here. One is attached after show, so a tap does not
        // close the dialog on its own.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(confirm, null)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike createMyDialogByView, this method calls listener without null
                        // checks, so listener must not be null.
                        listener.onCancelClick();
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every close, whether by confirm, the cancel button or back. It hands
                // over the EditText so the caller can read it.
                listener.onDismissListener(editText);
            }
        });
        dialog.show();
        // getButton only returns the button after show, so this call must come afterwards.
        // Replacing the click handler removes the automatic dismiss.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so spaces alone count as empty: "  " becomes "" and
                // takes the error path.
                String input = editText.getText().toString().trim();
                try {
                    if (input.isEmpty()) {
                        // Empty input becomes an exception so it shares one error path with
                        // anything onConfirmClick throws.
                        throw new NullPointerException("input is empty");
                    }
                    listener.onConfirmClick(input);
                    // Reached only when onConfirmClick returns normally. Otherwise the dialog
                    // stays open for another try.
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    // The toast appears whenever onError returns true, whatever the exception was,
                    // including one thrown by onConfirmClick.
                    if (listener.onError(e)) {
                        VorToast.showShort(v.getContext(), "请输入内容");
                    }
                }
            }
        });
        return dialog;
    }
}
