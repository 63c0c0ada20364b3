/*
 * Wraps android.util.Log so every message goes out under the fixed tag env, prefixed with this
 * instance's own tag and a separator.
 */
package com.valdanix.binpoint.utils;

import android.util.Log;

public class LOG {
    private String tag;

    public LOG(String tag){
        this.tag = tag;
    }

    public void v(String  content){
        Log.v("env", tag +"=========  "+content);
    }

    public void i(String  content){
        Log.i("env", tag +"=========  "+content);
    }

    public void d(String  content){
        Log.d("env", tag +"=========  "+content);
    }

    public void e(String  content){
        Log.e("env", tag +"=========  "+content);
    }
}
