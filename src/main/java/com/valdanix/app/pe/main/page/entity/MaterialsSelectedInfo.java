/*
 * Pairs a MaterialsInfo with a chosen count; both are set in the constructor and can be changed
 * later, and Serializable lets it travel in an Intent.
 */
package com.valdanix.app.pe.main.page.entity;

import java.io.Serializable;

public class MaterialsSelectedInfo implements Serializable
{
    private int count;
    private MaterialsInfo materialsInfo;

    public MaterialsSelectedInfo(int count, MaterialsInfo materialsInfo)
    {
        this.count = count;
        this.materialsInfo = materialsInfo;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MaterialsInfo getMaterialsInfo() {
        return materialsInfo;
    }

    public void setMaterialsInfo(MaterialsInfo materialsInfo) {
        this.materialsInfo = materialsInfo;
    }
}
