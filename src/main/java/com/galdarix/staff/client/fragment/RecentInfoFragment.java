/*
 * Shows the recent-chat list in a RecyclerView, filled from EntityDB's recent list into one list
 * that is handed to the adapter in onCreate. onCreate builds the adapter and registers a broadcast
 * receiver for Constants.ACTION. onActivityCreated does a first synchronous load and attaches the
 * adapter. onResume, and the receiver for message data types 2, 3 and 50, start a background
 * reload that refills the list on the main thread. A blank-page text view replaces the list
 * whenever it is empty, and the receiver is unregistered in onDestroy.
 */
package com.galdarix.staff.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.RecentMsgViewAdapter;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.fragment.presenter.RecentInfoPresenter;
import com.galdarix.staff.client.fragment.view.RecentInfoView;
import com.galdarix.staff.client.util.Utils;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class RecentInfoFragment extends BaseFragment implements RecentInfoView {
    RecentInfoPresenter presenter;

    /**
     * Given to the adapter in onCreate and only changed in place (clear then addAll), never
     * reassigned, so every refill goes into the object the adapter was built with.
     */
    private List<RecentChatEntity> lists = new ArrayList<>();

    private int headViewId = R.layout.item_recent_info;

    private EntityDB entityDB;

    private RecyclerView mRecentInfoList;
    private RecentMsgViewAdapter adapter;
    private Button start_talk;
    private TextView blank_page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entityDB = EntityDB.getInstance(getActivity());
        Log.i("RecentInfoFragment:", "id:" + toString());
        Log.i("HAIER_ASSIST", entityDB == null ? "entityDB null" : "entityDB not null");
        adapter = new RecentMsgViewAdapter(getActivity(), lists);
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays active for
        // the fragment's whole life, including while it is paused. The field initializer has
        // already created msgReceiver by this point.
        Utils.registerReceiverNotExported(getActivity(), msgReceiver, new IntentFilter(Constants.ACTION));
        presenter = new RecentInfoPresenter(getBaseActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        checkLogin();

        View view = inflater.inflate(R.layout.recycle_view, container, false);
        mRecentInfoList = (RecyclerView)view.findViewById(R.id.recycleview);
        blank_page = (TextView)view.findViewById(R.id.blank_page);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecentInfoList.setLayoutManager(layoutManager);

        // A divider with zero size and zero margin draws rows with no visible gap between them.
        mRecentInfoList.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(getContext())
                        .margin(0).size(0)
                        .build()
        );

        return view;
    }

    /**
     * Runs on the main thread. For data types 2, 3 and 50 it calls onResume directly to reuse its
     * background reload. Any other type, or an intent without a "message" extra, is ignored.
     */
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 收到文字消息
            Log.d("TAG", "activity reciever text data");
            TranObject msg = (TranObject) intent
                    .getSerializableExtra("message");
            Log.d("TAG", msg == null ? "msg=null"
                    : "msg!=null");
            if (msg != null) {
                switch (msg.getDataType()) {
                    case 2:
                        onResume();
                        break;
                    case 3:
                        onResume();
                        break;
                    case 50:
                        onResume();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This read runs on the main thread so the list is filled before the adapter is attached.
        // inject() follows each refill, here and in onPostExecute.
        lists.clear();
        lists.addAll(entityDB.getRecentList());
        adapter.inject();
        Log.i("HAIER_ASSIST", lists.toString());
        mRecentInfoList.setAdapter(adapter);
        // The blank page is set here from this synchronous load, and again by the background
        // refresh started in onResume.
        if(lists.size() == 0){
            blank_page.setVisibility(View.VISIBLE);
        }else{
            blank_page.setVisibility(View.GONE);
        }
    }

    /**
     * doInBackground reads the DB off the main thread into this task's own field. onPostExecute
     * then copies the result into lists on the main thread, so the adapter's list is only modified
     * on that thread.
     */
    class GetDataFromDBAsyncTask extends AsyncTask{
        private List<RecentChatEntity> recentChatEntityList = new ArrayList<>();
        @Override
        protected Object doInBackground(Object[] params) {
            recentChatEntityList = entityDB.getRecentList();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            lists.clear();
            lists.addAll(recentChatEntityList);
            // inject() comes before notifyDataSetChanged, the same order used in
            // onActivityCreated.
            adapter.inject();
            adapter.notifyDataSetChanged();
            blank_page.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("onResume:", "id:" + toString());
        Log.i("HAIER_ASSIST", entityDB == null ? "db null" : "db not null");
        // execute() returns as soon as the task is queued, so the logged time covers only starting
        // the task, not the DB read.
        long s = System.nanoTime();
        // entityDB comes from getInstance in onCreate. If it is null, no reload starts and the
        // list keeps its previous contents.
        if (entityDB != null) {
            new GetDataFromDBAsyncTask().execute();
        }
        long d = System.nanoTime();
        long day = d-s;
        Log.d(getClass().getName(),"the cost Time is "+day);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(msgReceiver);
    }

}
