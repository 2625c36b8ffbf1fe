/*
 * Shows the home web page by giving the inherited web screen a fixed URL when attached. Each start
 * reads the user id from the app-wide store, writes it back unchanged and logs it, and a failure
 * there is logged with the id left null.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.util.Log;

import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.ui.fragment.MainWebFragment;

/**
 * 首页
 */
public class HomePageFragment extends MainWebFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setUrl("http://203.0.113.10:1009/mobile/home/index");
    }

    @Override
    public void onStart() {
        super.onStart();
        String uid = null;
        try {
            uid = Qtv4App.getUid();
            Qtv4App.setUid(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("homepage", "uid="+uid);
    }
}
