/*
 * Shows a confirmation dialog with a message and two buttons, built from a custom layout inside an
 * AlertDialog. The static factories store the three texts in the fragment arguments, onCreate
 * reads them back, and onCreateDialog puts them into the layout's views. Each button notifies
 * whichever of the host activity and the parent fragment implements onMDialogFragmentClick,
 * passing the fragment's tag, and then dismisses the dialog. onStart stretches the window to full
 * width.
 */
package com.valdanix.binpoint.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.binpoint.R;

/**
 * <p/>
 * 自定义DialogFragment
 */

public class MDialogFragment extends DialogFragment {

    private TextView submitTV, cancelTV, contentTv;
    private String strContent, strOk, strCancel;

    /**
     * Uses the fixed OK and cancel labels given here, so only the message varies.
     */
    public static MDialogFragment getInstance(String content) {
        return getInstance(content, "确定", "取消");
    }

    /**
     * Build the dialog through this method rather than the constructor, because the texts travel
     * in the arguments, which the system keeps when it recreates the fragment.
     */
    public static MDialogFragment getInstance(String content, String okTv, String cancelTv) {
        MDialogFragment dialogFragment = new MDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("okStr", okTv);
        bundle.putString("cancelStr", cancelTv);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by getInstance.
        Bundle bundle = getArguments();
        strCancel = bundle.getString("cancelStr");
        strOk = bundle.getString("okStr");
        strContent = bundle.getString("content");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View mview = inflater.inflate(R.layout.dialog_commom, null);
        cancelTV = (TextView) mview.findViewById(R.id.cancel);
        submitTV = (TextView) mview.findViewById(R.id.submit);
        contentTv = (TextView) mview.findViewById(R.id.content);
        cancelTV.setText(strCancel);
        submitTV.setText(strOk);
        contentTv.setText(strContent);
        // Read once here so that both listeners report the tag the dialog was shown with, letting
        // one receiver tell several dialogs apart.
        final String tagStr = getTag();
        //cancel流程--start
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the activity and the parent fragment are checked, so if both implement the
                // interface both get cancelClick, the activity first.
                Activity activity = getActivity();
                if (activity instanceof onMDialogFragmentClick)
                    ((onMDialogFragmentClick) activity).cancelClick(tagStr);
                Fragment fragment = getParentFragment();
                if (fragment instanceof onMDialogFragmentClick)
                    ((onMDialogFragmentClick) fragment).cancelClick(tagStr);
                dismiss();
            }
        });

        //submit 流程--start
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof onMDialogFragmentClick)
                    ((onMDialogFragmentClick) activity).submitClick(tagStr);

                Fragment fragment = getParentFragment();
                if (fragment instanceof onMDialogFragmentClick)
                    ((onMDialogFragmentClick) fragment).submitClick(tagStr);
                dismiss();
            }
        });

        builder.setView(mview);
        return builder.create();
    }

    /**
     * Implemented by a host activity or parent fragment to learn which button was pressed, with
     * the tag given when the dialog was shown.
     */
    public interface onMDialogFragmentClick {
        void cancelClick(String tag);

        void submitClick(String tag);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            // Done in onStart because the dialog's window only exists once the dialog has been
            // created; width fills the screen and height fits the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
