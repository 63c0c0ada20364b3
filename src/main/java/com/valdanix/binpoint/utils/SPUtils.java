/*
 * Saves and reads the access token in the private shared-preferences file named env.
 */
package com.valdanix.binpoint.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private static SharedPreferences.Editor getEditor(Context context){
        return context.getSharedPreferences("env", Context.MODE_PRIVATE).edit();
    }

    private static SharedPreferences getSp(Context context){
        return  context.getSharedPreferences("env", Context.MODE_PRIVATE);
    }

    /**
     * commit writes synchronously, so the token is stored by the time this returns.
     */
    public static void saveAccessToken(Context mcontext, String accessToke) {
        getEditor(mcontext).putString("accessToken" ,accessToke).commit();
    }

    /**
     * Returns an empty string when no token has been saved.
     */
    public static String getAccessToken(Context mcontext) {
        return getSp(mcontext).getString("accessToken" ,"");
    }
}
