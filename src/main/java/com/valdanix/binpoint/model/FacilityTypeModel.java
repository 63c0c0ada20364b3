package com.valdanix.binpoint.model;

/**
 * Holds a facility type name and whether it is selected in a list.
 */
public class FacilityTypeModel {
    public String name;

    public boolean isSelected;
}
