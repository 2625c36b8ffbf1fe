// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: pull-to-refresh and load-more callbacks of CircleRecyclerView.
package razerdp.github.com.baseuilib.widget.pullrecyclerview.interfaces;

public interface OnRefreshListener2 {
    void onRefresh();

    void onLoadMore();
}
