/*
 * Shows a paged list of orders filtered by a status code. The presenter is made in onCreate, and
 * onCreateView builds the list with a footer that shows loading state and requests the first page.
 * Later pages load when the footer is tapped or the list scrolls to its end. The presenter answers
 * through the view callbacks: onSuccess appends orders, while the others only change the footer
 * text. The data list is the same object the adapter holds, so clearing or appending to it and
 * then calling notifyDataSetChanged keeps the screen in step.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galdarix.staff.client.adapter.ItemOrderGroupedHaichuanghuikangAdapter;
import com.galdarix.staff.client.entity.po.OrderDetail;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.fragment.contract.OrderGroupContract;
import com.galdarix.staff.client.fragment.presenter.OrderGroupPresenter;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.views.ListFooterHolder;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class OrderGroupFragment extends BaseFragment implements OrderGroupContract.View, NetworkViewInterface.EmptyDataViewInterface,
        NetworkViewInterface{

    ListView orderList;
    OrderGroupPresenter presenter;
    ListFooterHolder listFooterHolder;
    ItemOrderGroupedHaichuanghuikangAdapter<OrderDetail> orderAdapter;

    /**
     * Passed to the adapter by setData, so changes here followed by a notify update the list.
     */
    private List<OrderDetail> data = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new OrderGroupPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_group,container,false);
        orderList = (ListView) view.findViewById(R.id.order_list);
        listFooterHolder = new ListFooterHolder(getActivity());
        View listFooterView = listFooterHolder.initView();
        // The footer click and reaching the end of the scroll both call nextPage with the same
        // arguments.
        listFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listFooterHolder.setState("正在加载",true);
                presenter.nextPage(getBaseActivity().getUid(),orderStatus,OrderGroupFragment.this,OrderGroupFragment.this);
            }
        });
        orderAdapter = new ItemOrderGroupedHaichuanghuikangAdapter<>(getBaseActivity());
        orderList.setAdapter(orderAdapter);
        orderList.addFooterView(listFooterView);
        orderList.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollLast() {
                listFooterHolder.setState("正在加载",true);
                presenter.nextPage(getBaseActivity().getUid(),orderStatus,OrderGroupFragment.this,OrderGroupFragment.this);
            }
        });
        // The fragment keeps data across view recreation, so it is cleared before the first
        // request to drop rows from an earlier view.
        orderAdapter.setData(data);
        listFooterHolder.setState("正在加载",true);
        data.clear();
        presenter.getOrderList(getBaseActivity().getUid(),orderStatus,this,this);
        return view;
    }

    /**
     * Read by every presenter call; set it with setOrderStatus before the view is created, because
     * onCreateView sends the first request.
     */
    public int orderStatus = -1;

    /**
     * Returns this for chaining, for example new OrderGroupFragment().setOrderStatus(PAY_OK).
     */
    public OrderGroupFragment setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;;
        return this;
    }

    public static final int ALL_ORDERS = -1;
    public static final int CREATE_ORDER = 0;
    public static final int PAY_OK = 1;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs onCreateView to have run, since it uses the footer holder and the adapter.
     */
    public void refresh(){
        listFooterHolder.setState("正在加载",true);
        // The page counter is reset and data is cleared so the first page starts from empty.
        presenter.resetPage();
        data.clear();
        // Notifying before the request removes stale rows at once instead of after the reply.
        orderAdapter.notifyDataSetChanged();
        presenter.getOrderList(getBaseActivity().getUid(),orderStatus,this,this);
    }




    @Override
    public void onSuccess(Object object, String message) {
        listFooterHolder.setState("上拉加载更多",false);
        // Unchecked cast; the presenter must deliver a List<OrderDetail> here.
        List<OrderDetail> orders = (List<OrderDetail>) object;
        data.addAll(orders);
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressResponse(Object object, float progress, String message) {

    }

    /**
     * Each state callback below only changes the footer text and its loading flag.
     */
    @Override
    public void noData() {
        listFooterHolder.setState("没有数据", false);
    }

    @Override
    public void networkUnavailable() {
        listFooterHolder.setState("网络错误，点击重试", false);
    }

    @Override
    public void noMoreData() {
        listFooterHolder.setState("没有更多订单了", false);
    }

    @Override
    public void onNetworkFailure(int errorCode, String message) {

    }

    @Override
    public void serverError() {
        listFooterHolder.setState("服务器错误，稍后点击重试",false);
    }

    @Override
    public void loadFinished() {
        listFooterHolder.setState("上拉加载更多",false);
    }

    @Override
    public void onOtherResponse(int responseCode, String responseMessage, String responseOriginInfo) {

    }
}
