/*
 * Acts only as a redirect: once the host activity exists it opens a web screen for a fixed video
 * page and finishes the host, so its own view never shows content.
 */
package com.galdarix.staff.client.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.web.NotSupportVideoWebActivity;

public class OnlineRealtimeFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setTitle("海创汇康在线");
        // An empty container is enough because the host closes right after onActivityCreated.
        FrameLayout layout = new FrameLayout(getActivity());
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The false flag goes to NotSupportVideoWebActivity, which defines its meaning.
        NotSupportVideoWebActivity.startWebActivity(getBaseActivity(), Uri.parse("http://d.media.example/video.html"), false);
        // Finishing the host removes it from the back stack, so Back from the web screen skips
        // this empty page.
        getBaseActivity().finish();
    }
}
