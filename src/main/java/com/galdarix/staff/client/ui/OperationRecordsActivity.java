/*
 * Lists operation records through OperationRecordsPresenter, which is created with this activity
 * as its view and started at the end of onCreate. The presenter answers through the
 * OperationRecordsView callbacks. setListData fills the adapter and shows the list, while noData,
 * networkUnavailable and serverError hide the list and show the tip block with a message. The
 * toolbar item stays disabled until records arrive and then opens
 * SeparateOrderOperationDetailActivity with the same extras.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.staff.client.adapter.ItemTotalRecordAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.presenter.OperationRecordsPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.OperationRecordsView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yao.order.R;

import java.util.List;

public class OperationRecordsActivity extends BaseActionBarActivity implements OperationRecordsView {
    Toolbar toolbar;
    LinearLayout progressBlock;
    ProgressWheel progressWheel;
    TextView tip;
    ItemTotalRecordAdapter<OrderOperationRecord.TotalNotice> adapter;
    OperationRecordsPresenter opresenter;
    MenuItem item1;
    ListView operationRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_records);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        operationRecords = (ListView) findViewById(R.id.operation_records);
        tip = (TextView) findViewById(R.id.tip);
        progressBlock = (LinearLayout) findViewById(R.id.progress_block);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // The adapter is attached before load() so setListData has a list to fill.
        adapter = new ItemTotalRecordAdapter<>(getBaseActivity());
        operationRecords.setAdapter(adapter);

        opresenter = new OperationRecordsPresenter(this);
        // Started last because the callbacks touch the views bound above.
        opresenter.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group, id and order are all 1; onOptionsItemSelected matches on id 1.
        item1 = menu.add(1, 1, 1, "分单记录");
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Only setListData enables it, so the item stays inert when the load ends with no data or
        // an error.
        item1.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Copies the incoming intent, so whatever extras identified the records here reach
                // the detail screen unchanged.
                Intent intent = new Intent(getIntent());
                intent.setClass(this, SeparateOrderOperationDetailActivity.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void setListData(List<OrderOperationRecord.TotalNotice> list) {
        adapter.setData(list);
        // On success, the progress block, wheel and tip are all cleared so only the list shows.
        operationRecords.setVisibility(View.VISIBLE);
        progressBlock.setVisibility(View.GONE);
        progressWheel.setVisibility(View.GONE);
        tip.setText("");
        item1.setEnabled(true);
    }

    @Override
    public void noData() {
        operationRecords.setVisibility(View.GONE);
        // The block stays visible to hold the tip text while the wheel is hidden;
        // networkUnavailable and serverError do the same with other messages.
        progressBlock.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        tip.setText("暂无订单操作记录");
    }

    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public BaseActionBarActivity getThisActivity() {
        // Gives the presenter this activity as its context.
        return this;
    }

    @Override
    public void networkUnavailable() {
        operationRecords.setVisibility(View.GONE);
        progressBlock.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        tip.setText("请检查网络");
    }

    @Override
    public void noMoreData() {

    }

    @Override
    public void loadFinished() {

    }

    @Override
    public void serverError() {
        operationRecords.setVisibility(View.GONE);
        progressBlock.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        tip.setText("服务正在调整中");
    }

}
