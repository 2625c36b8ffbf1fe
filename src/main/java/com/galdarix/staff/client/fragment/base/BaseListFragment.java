/*
 * Base for list screens that adds pull-to-refresh and load-more to a support ListFragment.
 * onCreateView wraps the list's own view in a full-size SwipeRefreshLayout whose pull gesture
 * calls refresh(). onViewCreated installs a scroll listener that calls loadNext() at the end of
 * the list. Subclasses supply onRefreshList and onLoadNext and call stopLoading when a refresh is
 * done. The host activity is captured in onAttach and must be a BaseActivity.
 */
package com.galdarix.staff.client.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.ScrollLastSenseListener;

public abstract class BaseListFragment extends ListFragment {
	BaseActivity context;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that is not a BaseActivity fails here with ClassCastException.
		this.context = (BaseActivity)context;
		Log.i("Entry", "Entry fragment: "+this.getClass().getCanonicalName()
				+ " attached: "+context.getClass().getCanonicalName());
	}

	SwipeRefreshLayout swipeRefreshLayout;

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		swipeRefreshLayout = new SwipeRefreshLayout(getActivity());
		swipeRefreshLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.addView(view);
		//监听下拉刷新事件
		swipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refresh();
					}
				});

		return swipeRefreshLayout;
	}

	public void stopLoading() {
		// The spinner started by a pull stays visible until this is called.
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnScrollListener(new ScrollLastSenseListener(){
			@Override
			public void onScrollLast() {
				loadNext();
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				// Pull-to-refresh is enabled only when the list sits at its very top, with first
				// visible item 0 and that row's top at 0. Scrolling 12 px into the first row (top
				// -12) disables it; an empty list has no child, counts as top 0 and stays enabled.
				if (firstVisibleItem == 0) {
					int top = (view.getChildAt(0) != null) ? view.getChildAt(0).getTop() : 0;
					if (top == 0) {
						swipeRefreshLayout.setEnabled(true);
					} else {
						swipeRefreshLayout.setEnabled(false);
					}
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});
	}

	protected void refresh() {
		onRefreshList();
	}

	protected void loadNext() {
		onLoadNext();
	}

	public abstract void onRefreshList();

	public abstract void onLoadNext();

	public void setTitle(String title) {
		getActivity().setTitle(title);
	}

	public BaseListFragment() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public BaseActivity getBaseActivity() {
		return context;
	}
}
