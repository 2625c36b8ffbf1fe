package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.SearchContactsAdapter;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the stored friends by name while typing; tapping a result opens the chat with that
 * friend (SearchContactsAdapter).
 */
public class SearchContactsActivity extends BaseActionBarActivity {
    private final List<FriendsUserInfoEntity> allFriends = new ArrayList<>();
    private final List<FriendsUserInfoEntity> results = new ArrayList<>();
    private SearchContactsAdapter adapter;
    private TextView blankPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Utils.dip2px(this, 8);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        EditText search = new EditText(this);
        search.setHint("搜索联系人");
        search.setSingleLine(true);
        root.addView(search);
        blankPage = new TextView(this);
        blankPage.setPadding(padding, padding, padding, padding);
        blankPage.setVisibility(View.GONE);
        root.addView(blankPage);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setTitle("搜索联系人");
        setCanShowHomeButton(true);

        List<FriendsUserInfoEntity> friends = EntityDB.getInstance(this).getAllFriendsUserInfo();
        if (friends != null) allFriends.addAll(friends);
        adapter = new SearchContactsAdapter(this, results);
        list.setAdapter(adapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    private void filter(String key) {
        results.clear();
        if (key.length() > 0) {
            String lower = key.toLowerCase(Locale.getDefault());
            for (FriendsUserInfoEntity friend : allFriends) {
                String name = friend.getName();
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(lower)) {
                    results.add(friend);
                }
            }
            blankPage.setText("没有找到“" + key + "”");
            blankPage.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            blankPage.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
