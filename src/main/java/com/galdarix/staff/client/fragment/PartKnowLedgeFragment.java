/*
 * Loads one category's articles into a list and pages through them as the user scrolls. The items
 * list belongs to the fragment and backs the adapter directly, so rows survive view recreation and
 * each successful load only appends to it and notifies the adapter. The page, loading and noMore
 * fields together decide whether a scroll to the end sends a request. setCategory has to be called
 * before the view is created, because load does nothing while category is null.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.OxygenHealthNews;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.KnowLedgeDetailActivity;
import com.galdarix.staff.client.util.ScrollLastSenseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the health-news pager: the articles of one category (Api/User/NewsList, page by
 * page as the list is scrolled to its end), each in the form of OxygenHealthNews (_id, name,
 * createtime). Tapping an article opens it in KnowLedgeDetailActivity (extra "infoId").
 */
public class PartKnowLedgeFragment extends BaseFragment {
    private OxygenHealthNews category;
    private final List<OxygenHealthNews> items = new ArrayList<>();
    private ArrayAdapter<OxygenHealthNews> adapter;
    /**
     * Last page loaded with a non-empty result. It only advances in onDataSuccess, so if a request
     * for page 3 fails, page stays 2 and the next scroll to the end asks for page 3 again.
     */
    private int page = 1;
    /**
     * True while a request is outstanding, so repeated scroll-end events do not send duplicate
     * requests for the same page.
     */
    private boolean loading = false;
    /**
     * Set by an empty page or a data error. Nothing shown here clears it, so after that this
     * instance stops paging.
     */
    private boolean noMore = false;

    public PartKnowLedgeFragment() {
    }

    public void setCategory(OxygenHealthNews category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // The adapter wraps items itself rather than a copy. getView overwrites both text views,
        // because the base class would fill text1 from toString.
        adapter = new ArrayAdapter<OxygenHealthNews>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                OxygenHealthNews item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.createtime);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position indexes items directly.
                OxygenHealthNews item = items.get(position);
                startActivity(new Intent(getActivity(), KnowLedgeDetailActivity.class).putExtra("infoId", item.id));
            }
        });
        listView.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollLast() {
                // After page 2 has loaded, reaching the end requests page 3.
                if (!noMore) load(page + 1);
            }
        });
        // Only an empty list starts at page 1. A recreated view reuses the items already loaded.
        if (items.isEmpty()) load(1);
        return listView;
    }

    private void load(final int nextPage) {
        // The getActivity check skips the request once the fragment is detached, since SocialApi
        // needs a context.
        if (category == null || loading || getActivity() == null) return;
        loading = true;
        SocialApi.getInstance(getActivity()).newsList(category.id, nextPage, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg) {
                loading = false;
                List<OxygenHealthNews> news = OxygenHealthNews.arrayOxygenHealthNewsFromData(data);
                // A null or empty result ends paging and leaves page and items unchanged.
                if (news == null || news.isEmpty()) {
                    noMore = true;
                    return;
                }
                page = nextPage;
                // Page 1 replaces the list instead of appending to it.
                if (nextPage == 1) items.clear();
                items.addAll(news);
                if (adapter != null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataError(int code, String message, String data) {
                loading = false;
                noMore = true;
            }

            @Override
            public void onRequestFailure(int code, String message) {
                // Unlike onDataError, a request failure leaves noMore unset, so the next scroll
                // retries the same page.
                loading = false;
            }
        });
    }
}
