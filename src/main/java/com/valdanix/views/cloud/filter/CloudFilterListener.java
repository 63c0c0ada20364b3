/*
 * Contract for filter data that supplies a description text and a red count.
 */
package com.valdanix.views.cloud.filter;

public interface CloudFilterListener {
    String getContentDes();
    int getRedCount();
}
