// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: the header that sits above the content and shows a status word.
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

public class ClassicHeader extends SmoothRefreshLayout.StatusText {

    public ClassicHeader(Context context) {
        super(context, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }
}
