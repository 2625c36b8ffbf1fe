/*
 * Shows health news categories as swipeable tabs. Once the activity exists, it shows a progress
 * dialog and requests the category list. On success it parses and sorts the categories and builds
 * one PartKnowLedgeFragment per category; only then does it bind the pager and tab strip. TITLES
 * and fragmentsForChildren are shared with the inner adapter, which takes its page count from one
 * and its pages from the other, so both must be rebuilt together before initForAdapter runs. All
 * three callbacks dismiss the dialog, and the error paths leave the pager with no adapter.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.OxygenHealthNews;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.util.dao.UnreadNewsDao;
import com.galdarix.staff.client.views.MaterialProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talleren.baselibrary.R;

public class KnowLedgeFragment extends BaseFragment {
    /**
     * These starting titles are replaced as a whole by the category names on success. Once the
     * adapter is attached, getCount uses this array's length, so it must match the size of
     * fragmentsForChildren.
     */
    private String[] TITLES = {"海氧之家","养生之道","推广"};
    ChildTabFragmentAdapter childTabFragmentAdapter = null;
    List<OxygenHealthNews> newses = new ArrayList<>();
    /**
     * Kept index-aligned with TITLES: entry i is the page for title i.
     */
    List<PartKnowLedgeFragment> fragmentsForChildren = new ArrayList<>();
    private ViewPager viewpager;
    private TabLayout tabtext;
    private MaterialProgressDialog dialog;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built here, before the views exist. It uses this fragment's child
        // fragment manager and is attached to the pager only after the categories arrive.
        childTabFragmentAdapter=new ChildTabFragmentAdapter(getChildFragmentManager());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        setTitle("健康资讯");
        View inflate = inflater.inflate(R.layout.fragment_health, group, false);
        viewpager = (ViewPager) inflate.findViewById(R.id.viewpager);
        tabtext = (TabLayout) inflate.findViewById(R.id.tab_text);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new MaterialProgressDialog(getActivity());
        initData();
    }

    /**
     * Call this only after TITLES and fragmentsForChildren have been filled, because
     * setupWithViewPager makes one tab per page title the adapter reports.
     */
    public void initForAdapter() {
        viewpager.setAdapter(childTabFragmentAdapter);
        tabtext.setupWithViewPager(viewpager);
        // Selecting a tab moves the pager to the page at the same position.
        tabtext.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewpager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The dialog must already exist, which is why onActivityCreated creates it before calling
     * this.
     */
    private void initData(){
        dialog.show();
        SocialApi.getInstance(getActivity()).categoryList(new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String page, String extra) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                newses = OxygenHealthNews.arrayOxygenHealthNewsFromData(data);
                // Uses the natural ordering of OxygenHealthNews, so the tab order follows that
                // ordering and not the server's order.
                Collections.sort(newses);
                // The array is resized to the category count, so an empty response gives zero tabs
                // and zero pages.
                TITLES = new String[newses.size()];
                // Clearing first stops a repeat load from leaving old pages ahead of the new ones,
                // which would break the index match with TITLES.
                fragmentsForChildren.clear();
                for (int i = 0; i < newses.size(); i++) {
                    TITLES[i] = newses.get(i).name;
                    PartKnowLedgeFragment partKnowLedgeFragment = new PartKnowLedgeFragment();
                    partKnowLedgeFragment.setCategory(newses.get(i));
                    // The list was cleared above, so index i matches TITLES[i].
                    fragmentsForChildren.add(partKnowLedgeFragment);
                }
                // The adapter is bound here, not in onCreateView, so getCount never reports pages
                // before their fragments exist.
                initForAdapter();
                //保存已读信息
                UnreadNewsDao unreadNewsDao = new UnreadNewsDao(getBaseActivity(), getBaseActivity().getUid());
                unreadNewsDao.writeDisk();
            }

            @Override
            public void onDataError(int code, String msg, String page) {
                // Errors only close the dialog, so the screen stays empty with no retry.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Pages come from the prebuilt list, not from new instances, so each category fragment is
     * created once per load.
     */
    class ChildTabFragmentAdapter extends FragmentStatePagerAdapter {
        public ChildTabFragmentAdapter(FragmentManager fm) {

            super(fm);

        }

        @Override
        public Fragment getItem(int i) {
            return fragmentsForChildren.get(i);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
