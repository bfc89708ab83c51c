// Stand-in for the support library's SwipeRefreshLayout: only its listener type is used; the
// pull-down gesture itself is detected by the SuperRecyclerView stand-in.
package android.support.v4.widget;

public class SwipeRefreshLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }
}
