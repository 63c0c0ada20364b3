/*
 * Colleague record whose identity is its id alone. Each constructor fills only the fields it
 * takes.
 */
package com.valdanix.app.ng.page.entity;

/**
 * 附近同事
 */
public class NearColleague {
    private String id;
    private String staffName;
    private String phone;
    private String photoId;

    public NearColleague() {
    }

    public NearColleague(String id) {
        this.id = id;
    }

    public NearColleague(String id, String phone, String staffName) {
        this.id = id;
        this.phone = phone;
        this.staffName = staffName;
    }

    public String getId() {
        return id;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoId() {
        return photoId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when the other object is a NearColleague with the same non-null id, ignoring name
        // and phone. An instance with a null id equals nothing.
        return obj instanceof NearColleague && id != null && id.equals(((NearColleague) obj).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
