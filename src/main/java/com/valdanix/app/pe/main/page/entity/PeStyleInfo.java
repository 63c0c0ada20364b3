/*
 * Stores a key/value option as an xUtils database row keyed by key; initBaseData copies the pair
 * into the popup's inherited popupId and popupContent.
 */
package com.valdanix.app.pe.main.page.entity;

import com.valdanix.widget.popup.PopupBaseInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "PeStyleInfo")
public class PeStyleInfo extends PopupBaseInfo implements Serializable
{
    @Column(name = "key", isId = true)
    public String key;
    @Column(name = "value")
    public String value;

    @Override
    public void initBaseData() {
        super.initBaseData();

        popupId = key;
        popupContent = value;
    }
}
