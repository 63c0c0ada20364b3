/*
 * Receives the tapped menu entry; MenuView never passes filler entries.
 */
package com.valdanix.widget.menu.listener;

import com.valdanix.widget.menu.MenuInfo;

public interface OnMenuItemClickListener {
    void onItemClick(MenuInfo menuInfo);
}
