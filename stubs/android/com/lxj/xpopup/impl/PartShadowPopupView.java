// Stand-in for XPopup's PartShadowPopupView (not served by any registry): shown like the others.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Opens as an ordinary dialog here, whereas the library's PartShadowPopupView opens next to the
 * anchor view given to the builder and shades only part of the screen.
 */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
