// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: the listener that SmoothRefreshLayout.setOnRefreshListener takes.
package me.dkzwm.smoothrefreshlayout;

public abstract class RefreshingListenerAdapter {

    /**
     * Called when a pull ends in a refresh (isRefresh true: a pull down at the top of the content)
     * or in a load-more (isRefresh false: a pull up at the end of the content). It lasts until
     * SmoothRefreshLayout.refreshComplete().
     */
    public abstract void onRefreshBegin(boolean isRefresh);
}
