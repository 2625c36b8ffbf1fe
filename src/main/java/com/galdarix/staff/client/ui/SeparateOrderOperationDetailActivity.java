/*
 * Shows the deliveries of one order, taken from the serialized OrderOperationRecord passed in the
 * intent. The record's Pomlist entries go straight to the adapter. When the record or its list is
 * missing, an empty list is shown with a toast saying there are no records.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.ItemSeparateOrderRecordAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import java.util.ArrayList;

/**
 * 分单记录: the deliveries of an order and each one's log, from the record that
 * OperationRecordsActivity loaded (extra "orderRecord").
 */
public class SeparateOrderOperationDetailActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_separate_order_operation_detail);
        setTitle(R.string.separate_record_title);
        setCanShowHomeButton(true);
        ListView listView = (ListView) findViewById(R.id.listview);
        ItemSeparateOrderRecordAdapter<OrderOperationRecord.Pomlist> adapter = new ItemSeparateOrderRecordAdapter<>(this);
        listView.setAdapter(adapter);
        // The extra must hold an OrderOperationRecord or be absent; an object of another type
        // would fail at this cast.
        OrderOperationRecord record = (OrderOperationRecord) getIntent().getSerializableExtra("orderRecord");
        if (record != null && record.getPomlist() != null) {
            adapter.setData(record.getPomlist());
        } else {
            // The adapter still gets an empty list, not null, so the list view has data to draw.
            adapter.setData(new ArrayList<OrderOperationRecord.Pomlist>());
            showToastInfo("暂无分单记录");
        }
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
