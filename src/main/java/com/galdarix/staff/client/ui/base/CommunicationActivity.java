/*
 * Base activity that receives app messages by broadcast and locks the screen to portrait. The
 * receiver is registered in onStart and unregistered in onStop, so messages arrive only while the
 * activity is started. A broadcast carrying a TranObject under "message" goes to the subclass's
 * getMessage, and one without it makes the activity close. Analytics sessions are opened in
 * onResume and closed in onPause.
 */
package com.galdarix.staff.client.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.util.Utils;
import com.umeng.analytics.MobclickAgent;

public abstract class  CommunicationActivity extends AppCompatActivity{

    private MyApplication application;
    private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("TAG", "activity reciever text data");
            // A broadcast with no "message" extra casts to null and triggers close().
            TranObject msg = (TranObject) intent.getSerializableExtra("message");
            Log.d("TAG", msg == null ? "msg=null" : "msg!=null");
            if (msg != null) {
                getMessage(msg);
                msg.getDataType();
            } else {
                close();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPause(this);
    }

    public abstract void getMessage(TranObject o);

    /**
     * Sends the same action this class listens for, with no message. Any other started activity
     * registered for it therefore closes as well before this one finishes.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so vector resources are enabled before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        super.onCreate(savedInstanceState);
        application = (MyApplication) this.getApplicationContext();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION);
        Utils.registerReceiverNotExported(this, MsgReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, keeping each register and unregister balanced
        // across start/stop cycles.
        unregisterReceiver(MsgReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
