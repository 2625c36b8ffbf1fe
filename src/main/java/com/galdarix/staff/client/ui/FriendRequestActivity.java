/*
 * Shows a list filled by ItemFriendRequestAdapter, with an action bar menu entry that opens user
 * search. onCreate installs the toolbar as the action bar, attaches the adapter to the list and
 * asks it to refresh. The menu comes from menu_add_friend, and its add_friend item starts
 * SearchUserActivity.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.galdarix.staff.client.adapter.ItemFriendRequestAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

/*
* 展示用户的好友请求发送状态
* 添加好友入口菜单
* */
public class FriendRequestActivity extends BaseActionBarActivity {
    ListView crowdList;
    ItemFriendRequestAdapter itemFriendRequestAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        crowdList = (ListView) findViewById(R.id.crowd_list);

        setSupportActionBar(toolbar);
        itemFriendRequestAdapter = new ItemFriendRequestAdapter(this);
        crowdList.setAdapter(itemFriendRequestAdapter);
        // The adapter is attached to the list before refresh is called, so the rows it loads go
        // straight into the visible list.
        itemFriendRequestAdapter.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only add_friend gets extra handling here. Every selection, including this one, still
        // reaches the base class.
        if(id == R.id.add_friend){
            startActivity(new Intent(this,SearchUserActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getMessage(TranObject tranObject) {

    }
}
