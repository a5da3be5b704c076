// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: the footer that sits below the content and shows a status word.
package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

public class ClassicFooter extends SmoothRefreshLayout.StatusText {

    public ClassicFooter(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
