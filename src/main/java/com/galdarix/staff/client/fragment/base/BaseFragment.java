/*
 * Common base for the app's fragments: it logs attachment, reports page start and end to
 * MobclickAgent analytics, and gives typed access to a host that must be a BaseActivity.
 */
package com.galdarix.staff.client.fragment.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.galdarix.staff.client.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {
    public boolean checkLogin() {
        return this.getBaseActivity().checkLogin();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("Entry", "Entry fragment: " + this.getClass().getCanonicalName()
                + " attached: " + ((Object) context).getClass().getCanonicalName());
    }

    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    public BaseFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The page name is the activity title, a colon and the class's simple name, e.g.
            // "Cards:VocherCardListFragment"; onPause builds the same string so each start pairs
            // with its end.
            MobclickAgent.onPageStart(getActivity().getTitle() + ":" + this.getClass().getSimpleName()); //统计页面
            MobclickAgent.onResume(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getTitle() + ":" + this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onPause(getActivity());
    }


    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        return ((BaseActivity) getActivity());
    }
}
