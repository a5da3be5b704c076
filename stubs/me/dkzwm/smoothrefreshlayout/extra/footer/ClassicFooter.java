// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: the footer that sits below the content and shows a status word.
package me.dkzwm.smoothrefreshlayout.extra.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

public class ClassicFooter extends TextView implements SmoothRefreshLayout.StatusView {

    public ClassicFooter(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        onStatusChanged(SmoothRefreshLayout.STATUS_PULL);
    }

    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case SmoothRefreshLayout.STATUS_RELEASE:
                setText("释放立即加载");
                break;
            case SmoothRefreshLayout.STATUS_WORKING:
                setText("正在加载...");
                break;
            case SmoothRefreshLayout.STATUS_COMPLETE:
                setText("加载完成");
                break;
            default:
                setText("上拉加载更多");
                break;
        }
    }
}
