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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the health-news pager: the articles of one category (Api/User/NewsList, page by
 * page as the list is scrolled to its end). Tapping an article opens it in
 * KnowLedgeDetailActivity (extra "infoId").
 */
public class PartKnowLedgeFragment extends BaseFragment {
    private OxygenHealthNews category;
    private final List<NewsItem> items = new ArrayList<>();
    private ArrayAdapter<NewsItem> adapter;
    private int page = 1;
    private boolean loading = false;
    private boolean noMore = false;

    public PartKnowLedgeFragment() {
    }

    public void setCategory(OxygenHealthNews category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<NewsItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                NewsItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.time);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsItem item = items.get(position);
                startActivity(new Intent(getActivity(), KnowLedgeDetailActivity.class).putExtra("infoId", item.id));
            }
        });
        listView.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollLast() {
                if (!noMore) load(page + 1);
            }
        });
        if (items.isEmpty()) load(1);
        return listView;
    }

    private void load(final int nextPage) {
        if (category == null || loading || getActivity() == null) return;
        loading = true;
        SocialApi.getInstance(getActivity()).newsList(category.id, nextPage, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String first, String second, String third) {
                loading = false;
                List<NewsItem> news = parse(second);
                if (news == null) news = parse(first);
                if (news == null || news.isEmpty()) {
                    noMore = true;
                    return;
                }
                page = nextPage;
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
                loading = false;
            }
        });
    }

    /** Articles from a JSON array, or from the "data" array of an object; null if neither. */
    static List<NewsItem> parse(String text) {
        if (text == null) return null;
        JSONArray array;
        try {
            String trimmed = text.trim();
            array = trimmed.startsWith("[") ? new JSONArray(trimmed) : new JSONObject(trimmed).optJSONArray("data");
        } catch (JSONException e) {
            return null;
        }
        if (array == null) return null;
        List<NewsItem> news = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) continue;
            NewsItem item = new NewsItem();
            item.id = object.optInt("_id", object.optInt("id", object.optInt("Id")));
            item.title = firstString(object, "title", "Title", "name", "Name");
            item.time = firstString(object, "createtime", "CreateTime", "time");
            news.add(item);
        }
        return news;
    }

    private static String firstString(JSONObject object, String... keys) {
        for (String key : keys) {
            if (object.has(key) && !object.isNull(key)) return object.optString(key);
        }
        return "";
    }

    static class NewsItem {
        int id;
        String title;
        String time;

        @Override
        public String toString() {
            return title;
        }
    }
}
