// Stand-in for the app's base UI library module (razerdp.github.com.baseuilib), which has no artifact;
// written from its callers in this project: a support RecyclerView inside a SwipeRefreshLayout, with
// header views placed before the adapter's items, pull-to-refresh, load-more at the end of the list and
// a hook that may consume touches before the list sees them.
package razerdp.github.com.baseuilib.widget.pullrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.baseuilib.widget.pullrecyclerview.interfaces.OnRefreshListener2;

public class CircleRecyclerView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING_MORE = 2;

    public interface OnPreDispatchTouchListener {
        /**
         * @return true to consume the event before the list gets it
         */
        boolean onPreTouch(MotionEvent event);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final List<View> headerViews = new ArrayList<>();
    private HeaderViewAdapter wrapperAdapter;
    private OnRefreshListener2 onRefreshListener;
    private OnPreDispatchTouchListener onPreDispatchTouchListener;
    private int state = STATE_IDLE;

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                state = STATE_REFRESHING;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy <= 0 || state != STATE_IDLE || onRefreshListener == null || wrapperAdapter == null) return;
                if (wrapperAdapter.getInnerItemCount() == 0) return;
                if (layoutManager.findLastVisibleItemPosition() >= wrapperAdapter.getItemCount() - 1) {
                    state = STATE_LOADING_MORE;
                    onRefreshListener.onLoadMore();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onPreDispatchTouchListener != null && onPreDispatchTouchListener.onPreTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The adapter's items follow the header views; adapter positions stay data positions. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        wrapperAdapter = new HeaderViewAdapter(adapter, headerViews);
        recyclerView.setAdapter(wrapperAdapter);
    }

    public void addHeaderView(View header) {
        if (header == null || headerViews.contains(header)) return;
        headerViews.add(header);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public int getHeaderViewCount() {
        return headerViews.size();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Position in the list including the header views. */
    public int findFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /** Shows the refresh indicator and asks the listener to refresh, unless a refresh is already running. */
    public void autoRefresh() {
        if (state == STATE_REFRESHING) return;
        state = STATE_REFRESHING;
        refreshLayout.setRefreshing(true);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Ends a refresh or a load-more. */
    public void compelete() {
        state = STATE_IDLE;
        refreshLayout.setRefreshing(false);
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.onRefreshListener = listener;
    }

    public void setOnPreDispatchTouchListener(OnPreDispatchTouchListener listener) {
        this.onPreDispatchTouchListener = listener;
    }

    /**
     * Places the header views before the wrapped adapter's items and forwards the wrapped adapter's
     * change notifications, shifted by the header count.
     */
    private static class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;

        private final RecyclerView.Adapter inner;
        private final List<View> headers;

        HeaderViewAdapter(RecyclerView.Adapter inner, List<View> headers) {
            this.inner = inner;
            this.headers = headers;
            inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + HeaderViewAdapter.this.headers.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + HeaderViewAdapter.this.headers.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + HeaderViewAdapter.this.headers.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + HeaderViewAdapter.this.headers.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int getInnerItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headers.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return TYPE_HEADER_BASE + position;
            }
            return inner.getItemViewType(position - headers.size());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int headerIndex = viewType - TYPE_HEADER_BASE;
            if (headerIndex >= 0 && headerIndex < headers.size()) {
                View header = headers.get(headerIndex);
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(header) {
                };
                // A header view exists once, so its holder is kept instead of being recycled.
                holder.setIsRecyclable(false);
                return holder;
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < headers.size()) return;
            inner.onBindViewHolder(holder, position - headers.size());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder.getItemViewType() >= TYPE_HEADER_BASE && holder.getItemViewType() < TYPE_HEADER_BASE + headers.size()) return;
            inner.onViewRecycled(holder);
        }
    }
}
