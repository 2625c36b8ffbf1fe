/*
 * Lets the user write a text post with photos and hand it to PublishingCircleService for
 * publishing. onCreate adds a photo-picking fragment and binds to the service. The publish menu
 * item collects the text and the fragment's photo list, passes both to the bound service, starts
 * publishing and closes the screen. Activity results are forwarded to the fragment, and the
 * binding is released in onDestroy.
 */
package com.galdarix.staff.client.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.SelectImageRecyclerViewFragment;
import com.galdarix.staff.client.service.PublishingCircleService;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.talleren.baselibrary.R;

public class PublishFriendsCircleActivity extends BaseActionBarActivity
        implements ServiceConnection {




    private EditText publishContent;
    /**
     * Created with the activity. Its public selectedPhotos list is read directly when publishing.
     */
    private SelectImageRecyclerViewFragment selectFragment =
            new SelectImageRecyclerViewFragment();

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Publishing calls it
     * directly, so the binding must have connected before the menu item is tapped.
     */
    PublishingCircleService mPublishingCircleService;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_friends_circle);
        publishContent = (EditText) findViewById(R.id.publish_content);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.select_view, selectFragment)
                .commit();
        // BIND_AUTO_CREATE creates the service if it is not running. This bind is paired with
        // unbindService in onDestroy.
        bindService(new Intent(this, PublishingCircleService.class), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_publish, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.publish) {
            // Copies the list so that removing an entry below leaves the fragment's own list
            // unchanged.
            ArrayList<String> selectedPhoteos = new ArrayList<String>();
            int size = selectFragment.selectedPhotos.size();
            selectedPhoteos.addAll(selectFragment.selectedPhotos);
            // Drops the last entry of the fragment's list, so a list holding only that entry
            // counts as no photos. This step expects the list to hold at least one entry.
            selectedPhoteos.remove(size - 1);

            // Trims first, then turns newlines into spaces, so "  hi\nthere " becomes "hi there".
            String contentString =
                    publishContent.getText().toString().trim().replace("\n", " ");
            boolean textEmpty = TextUtils.isEmpty(contentString);
            boolean photoEmpty = selectedPhoteos.isEmpty();
            // The post is refused only when both the text and the photo list are empty.
            if (textEmpty && photoEmpty) {
                Snackbar.make(publishContent, "请输入想要说的话或者选取照片",
                        Snackbar.LENGTH_LONG)
                        .show();
            } else {
                // The content is handed to the bound service before startPublish is called, so the
                // service has it ready when publishing begins.
                mPublishingCircleService.prepareForFriendsCircleContent(
                        contentString, selectedPhoteos);
                PublishingCircleService.startPublish(this);
                finish();
            }

        }

        // super is still called after finish() has been requested.
        return super.onOptionsItemSelected(item);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        unbindService(this);
    }

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        mPublishingCircleService =
                ((PublishingCircleService.PublishingCircleServiceBinder) service).getService();
    }

    @Override public void getMessage(TranObject info) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d("Selected Photos 过程开始!PublishFriendsCircleActivity");
        // Forwards every result to the fragment, so results of pickers the fragment launched reach
        // it.
        selectFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        mPublishingCircleService = null;
    }
}
