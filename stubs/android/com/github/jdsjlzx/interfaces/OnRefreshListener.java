// Stand-in for LRecyclerView's OnRefreshListener (not served by any registry).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
