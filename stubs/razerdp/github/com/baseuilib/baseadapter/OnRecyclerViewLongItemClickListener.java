// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: long-click callback of the library's RecyclerView adapters.
package razerdp.github.com.baseuilib.baseadapter;

import android.view.View;

public interface OnRecyclerViewLongItemClickListener<T> {
    /**
     * @return true when the long click was consumed
     */
    boolean onItemLongClick(View v, int position, T data);
}
