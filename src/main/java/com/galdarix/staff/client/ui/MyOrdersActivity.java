/*
 * Hosts a tabbed pager of order lists. A TabLayout is linked to a ViewPager whose adapter,
 * MyOrdersGroup, supplies one OrderGroupFragment per order-status code, each with a matching
 * title. The MyOrderView callbacks all end loading the same way: they dismiss the base activity's
 * progress dialog and stop the swiper's refresh indicator. Most of them also show a toast that
 * differs by outcome.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.OrderGroupFragment;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.MyOrderView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class MyOrdersActivity extends BaseActionBarActivity implements MyOrderView{

    BaseListViewWithPageAdapter adapter;
    ListView listview;
    SwipeRefreshLayout swiper;

    private ViewPager pager;
    private TabLayout tabtypes;
    MyOrdersGroup myOrdersGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_haichuanghui);
        pager = (ViewPager) findViewById(R.id.pager);
        tabtypes = (TabLayout) findViewById(R.id.tab_types);
        tabtypes.setupWithViewPager(pager);

        // The limit of 6 exceeds the three pages, so every page stays created once the pager is
        // laid out, and switching tabs never rebuilds a fragment.
        pager.setOffscreenPageLimit(6);

        myOrdersGroup = new MyOrdersGroup(getSupportFragmentManager());
        pager.setAdapter(myOrdersGroup);
	}

    @Override
    public void noData() {
        getBaseActivity().stopMaterialProgressDialog();
        getBaseActivity().showToastInfo("暂无交易订单");
        swiper.setRefreshing(false);
    }

    @Override
    public void networkUnavailable() {
        getBaseActivity().stopMaterialProgressDialog();
        getBaseActivity().showToastInfo("请检查网络");
        swiper.setRefreshing(false);
    }

    @Override
    public void noMoreData() {
        getBaseActivity().stopMaterialProgressDialog();
        getBaseActivity().showToastInfo("没有更多数据了");
        swiper.setRefreshing(false);
    }

    @Override
    public void serverError() {
        getBaseActivity().stopMaterialProgressDialog();
        getBaseActivity().showToastInfo("服务器错误");
        swiper.setRefreshing(false);
    }

    @Override
    public void loadFinished() {
        getBaseActivity().stopMaterialProgressDialog();
        swiper.setRefreshing(false);
    }

    /**
     * Builds all fragments up front and returns the same instance for a position every time. Index
     * i of the fragment list pairs with index i of the title list. getCount uses the fragment
     * list's size, so a fragment added without a title makes getPageTitle fail for that position.
     */
    public static class MyOrdersGroup extends FragmentStatePagerAdapter {
        List<OrderGroupFragment> orderGroupFragments = new ArrayList<>();
        List<String> mc = new ArrayList<>();
        public MyOrdersGroup(FragmentManager fm) {
            super(fm);
            // Status codes -1, 0 and 1 go to the first, second and third tabs, in the same order
            // as the titles below.
            orderGroupFragments.add(new OrderGroupFragment().setOrderStatus(-1));
            orderGroupFragments.add(new OrderGroupFragment().setOrderStatus(0));
            orderGroupFragments.add(new OrderGroupFragment().setOrderStatus(1));

            mc.add("全部");
            mc.add("待付款");
            mc.add("已付款");
        }

        @Override
        public Fragment getItem(int position) {
            return orderGroupFragments.get(position);
        }

        @Override
        public int getCount() {
            return orderGroupFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mc.get(position);
        }
    }

	/**
	 * Incoming TranObject messages are ignored here.
	 */
	@Override
	public void getMessage(TranObject msg) {
	}
}
