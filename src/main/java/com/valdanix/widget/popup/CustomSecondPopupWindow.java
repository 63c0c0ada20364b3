/*
 * Builder for PopupWindowView. It holds the context, an optional request code with the full
 * listener, and an optional simple listener, and build passes all of them to the constructor.
 */
package com.valdanix.widget.popup;

import android.content.Context;

/**
 * 下拉选择弹窗的构建
 */
public class CustomSecondPopupWindow {

    public static class PopupBuild {
        private Context mContext;
        private int mRequestCode;
        private OnPopupViewOperationListener mListener;
        private OnPopupViewSimpleOperationListener mSimpleListener;

        public PopupBuild(Context context) {
            mContext = context;
        }

        /**
         * The request code is stored only with the full listener and is passed back in its
         * callbacks. If it is never set, it stays 0.
         */
        public PopupBuild setListener(int requestCode, OnPopupViewOperationListener listener) {
            mRequestCode = requestCode;
            mListener = listener;
            return this;
        }

        public PopupBuild setListener(OnPopupViewSimpleOperationListener listener) {
            mSimpleListener = listener;
            return this;
        }

        public PopupWindowView build() {
            return new PopupWindowView(mContext, mRequestCode, mListener, mSimpleListener);
        }
    }
}
