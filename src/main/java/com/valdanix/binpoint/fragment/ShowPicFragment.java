/*
 * Dialog that shows one photo loaded by Glide from a url, with a button that asks the hosting
 * fragment to retake the photo for a given id. The url and id travel in the arguments bundle. The
 * retake button reports back through the onDimiss interface, and only the parent fragment is
 * checked for it.
 */
package com.valdanix.binpoint.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valdanix.binpoint.R;

/**
 * 点位照片弹窗；"重新拍照" 交给实现 onDimiss 的父 Fragment
 */
public class ShowPicFragment extends DialogFragment {

    /**
     * Values go in the arguments instead of fields, so they are kept when the system recreates the
     * dialog.
     */
    public static ShowPicFragment getInstance(String url, String id) {
        ShowPicFragment fragment = new ShowPicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_pic, container, false);
        ImageView picIv = (ImageView) view.findViewById(R.id.f_show_pic_iv);
        // If the image fails to load, the default_pic image is shown instead.
        Glide.with(getActivity()).load(getArguments().getString("url")).error(R.mipmap.default_pic).into(picIv);
        view.findViewById(R.id.f_show_pic_repic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParentFragment is only non-null when this dialog was shown through a
                // fragment's child fragment manager. When shown from an activity the check fails
                // and the button just closes the dialog.
                if (getParentFragment() instanceof onDimiss) {
                    ((onDimiss) getParentFragment()).onRepic(getArguments().getString("id"));
                }
                dismiss();
            }
        });
        return view;
    }

    public interface onDimiss {
        void onRepic(String id);
    }
}
