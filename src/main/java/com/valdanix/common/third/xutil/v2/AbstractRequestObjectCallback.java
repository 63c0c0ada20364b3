/*
 * Base class for request callbacks typed by result T. It forwards the start, failure and finish
 * events to an optional RequestCallBack listener. onSuccess does nothing unless a subclass
 * overrides it.
 */
package com.valdanix.common.third.xutil.v2;

import com.valdanix.common.xutil.callback.RequestCallBack;

public abstract class AbstractRequestObjectCallback<T> {
    /**
     * This is null when the no-argument constructor is used, and then each forwarding method does
     * nothing.
     */
    private RequestCallBack baseActivityListener;

    public AbstractRequestObjectCallback(){

    }

    public AbstractRequestObjectCallback(RequestCallBack listener){
        baseActivityListener = listener;
    }
    public void onStart() {
        if (baseActivityListener != null){
            baseActivityListener.onStart();
        }
    }

    public void onSuccess(T data) {
    }

    public void onFailed(int code,String msg,String exception) {
        if (baseActivityListener != null){
            baseActivityListener.onFailed(code,msg,exception);
        }
    }

    public void onFinished() {
        if (baseActivityListener != null){
            baseActivityListener.onFinished();
        }
    }
}
