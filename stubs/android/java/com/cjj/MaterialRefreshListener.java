package com.cjj;

/**
 * Stand-in for com.cjj's pull-to-refresh listener (the library is not served here).
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
