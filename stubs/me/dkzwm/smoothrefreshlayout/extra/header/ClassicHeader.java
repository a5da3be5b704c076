// Stand-in for the unserved library SmoothRefreshLayout (me.dkzwm.smoothrefreshlayout), written
// from the app's calls: the header that sits above the content and shows a status word.
package me.dkzwm.smoothrefreshlayout.extra.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;

public class ClassicHeader extends TextView implements SmoothRefreshLayout.StatusView {

    public ClassicHeader(Context context) {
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
                setText("释放立即刷新");
                break;
            case SmoothRefreshLayout.STATUS_WORKING:
                setText("正在刷新...");
                break;
            case SmoothRefreshLayout.STATUS_COMPLETE:
                setText("刷新完成");
                break;
            default:
                setText("下拉刷新");
                break;
        }
    }
}
