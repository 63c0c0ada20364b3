/*
 * Declares one reload callback that fragments implement to refresh their data.
 */
package com.valdanix.app.fragment;

public interface CopyLifeListener {

    /**
     * 重新加载
     */
    void copyResume();
}
