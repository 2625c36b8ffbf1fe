/*
 * Filters the friends stored in EntityDB by name as the user types. The full list is read once in
 * onCreate into allFriends. Each text change runs filter, which rebuilds results in place, toggles
 * the empty-result hint and tells the adapter to redraw. Nothing reloads the friends while the
 * screen is open.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.SearchContactsAdapter;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the stored friends by name while typing; tapping a result opens the chat with that
 * friend (SearchContactsAdapter).
 */
public class SearchContactsActivity extends BaseActionBarActivity {
    /**
     * Snapshot taken at creation; friends added later are not searched until the screen is opened
     * again.
     */
    private final List<FriendsUserInfoEntity> allFriends = new ArrayList<>();
    /**
     * The same list instance the adapter was given, so filter must change it in place and not
     * assign a new list.
     */
    private final List<FriendsUserInfoEntity> results = new ArrayList<>();
    private SearchContactsAdapter adapter;
    private TextView blankPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);
        setTitle(R.string.search_contacts);
        setCanShowHomeButton(true);
        EditText search = (EditText) findViewById(R.id.search);
        blankPage = (TextView) findViewById(R.id.blank_page);
        RecyclerView list = (RecyclerView) findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));

        List<FriendsUserInfoEntity> friends = EntityDB.getInstance(this).getAllFriendsUserInfo();
        // A null result from the database leaves allFriends empty, and then every search shows the
        // not-found hint.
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
                // Trimming makes an input of only spaces count as empty, which clears the results
                // and hides the hint.
                filter(s.toString().trim());
            }
        });
    }

    private void filter(String key) {
        results.clear();
        // An empty key leaves results empty and does not list all friends.
        if (key.length() > 0) {
            // Both sides are lowered with the same locale, so the match ignores case. For example,
            // key "li" matches "Li Na". Friends with a null name are skipped.
            String lower = key.toLowerCase(Locale.getDefault());
            for (FriendsUserInfoEntity friend : allFriends) {
                String name = friend.getName();
                if (name != null && name.toLowerCase(Locale.getDefault()).contains(lower)) {
                    results.add(friend);
                }
            }
            // The hint quotes the trimmed key, as "没有找到“li”", and is shown only when no friend
            // matched.
            blankPage.setText("没有找到“" + key + "”");
            blankPage.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            blankPage.setVisibility(View.GONE);
        }
        // Runs on both branches, so clearing the box also clears the shown list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
