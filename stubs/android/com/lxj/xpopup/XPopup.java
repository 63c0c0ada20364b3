// Stand-in for XPopup's XPopup builder (not served by any registry): hands back the custom popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Returns the view exactly as given, whereas the library's Builder also hands its popup
         * settings to the view before returning it.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
