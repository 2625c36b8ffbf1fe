/*
 * Splits an order line's units into deliveries through SeparatePresenter, which owns the counting
 * and the submit. This activity gives the presenter its adapter and the start count, forwards the
 * add and submit clicks, and shows what the presenter reports: the units left and whether more
 * rows may be added. Address picks come back in onActivityResult and go to the adapter.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.SeparateTimeLayoutAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.presenter.SeparatePresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.SeparateView;

/**
 * 分单: splits the units of an order line (extras "totalOrderId", "totalCount") into dated
 * deliveries. The existing deliveries are loaded, new ones can be added while units are left, and
 * "submit" sends the new ones. Picking an address for a row comes back under request code 6000.
 */
public class SeparateActivity extends BaseActionBarActivity implements SeparateView {
    /**
     * Request code the address picker's result must carry; onActivityResult compares against it.
     */
    public static final int REQUEST_ADDRESS = 6000;
    private SeparatePresenter separatePresenter;
    private SeparateTimeLayoutAdapter adapter;
    private TextView leftCount;
    private Button addLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_separate);
        setTitle(R.string.separate_title);
        setCanShowHomeButton(true);
        final ListView listView = (ListView) findViewById(R.id.listview);
        leftCount = (TextView) findViewById(R.id.left_count);
        addLine = (Button) findViewById(R.id.add);
        Button submit = (Button) findViewById(R.id.submit);

        separatePresenter = new SeparatePresenter(this);
        // A missing "totalCount" gives 0 units to split.
        separatePresenter.setTotalCount(getIntent().getIntExtra("totalCount", 0));
        adapter = new SeparateTimeLayoutAdapter(this);
        // The presenter and the ListView share this one adapter, so rows the presenter adds are
        // the rows that are shown.
        separatePresenter.setAdapter(adapter);
        listView.setAdapter(adapter);

        addLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addNewLine returns the new row's position, and the list scrolls there so the new
                // row is visible.
                int line = separatePresenter.addNewLine();
                listView.smoothScrollToPosition(line);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                separatePresenter.submit();
            }
        });
        // Loading starts last, after the adapter and buttons are ready, so the presenter's
        // callbacks always find leftCount and addLine set.
        separatePresenter.loadExistSeparateOrders(getIntent().getStringExtra("totalOrderId"));
    }

    public SeparatePresenter getSeparatePresenter() {
        return separatePresenter;
    }

    @Override
    public void willAllowAddItemOnlyIf(boolean allow) {
        // Called by the presenter; when it is disabled, no more rows can be added until the
        // presenter allows it again.
        addLine.setEnabled(allow);
    }

    @Override
    public void updateLeftCount(int counts) {
        // Shows the units not yet assigned. For example, 10 total units with 7 already assigned
        // shows 3.
        leftCount.setText("剩余未分配: " + counts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with this request code reaches the adapter; a cancelled pick
        // changes nothing.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
            adapter.onActivityResult(data);
        }
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
