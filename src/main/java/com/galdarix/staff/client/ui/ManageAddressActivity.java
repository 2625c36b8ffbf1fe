/*
 * Shows the user's receiving addresses through a presenter that reports back via the
 * SimpleViewInterface callbacks. The list is one instance shared with the adapter: onSuccess
 * replaces its contents and notifies the adapter, while onFailure only reports the error. Loading
 * runs in onResume, so the list is fetched again each time the screen returns to the foreground,
 * including after the add screen closes.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.ItemRecipientAddressAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.presenter.ManagerAddressPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.SimpleViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理: lists the receiving addresses (common one, delete) and adds new ones through
 * ActivityEditAddressActivity. Started for a result (or with extra "isSelect"), tapping an
 * address returns it as "data" with the caller's "position" extra.
 */
public class ManageAddressActivity extends BaseActionBarActivity implements SimpleViewInterface {
    /**
     * Handed to the adapter by reference, so it has to be changed in place and never reassigned
     * for the adapter to see updates.
     */
    private final List<ReceiveAddressEntity> addresses = new ArrayList<>();
    private ItemRecipientAddressAdapter adapter;
    private ManagerAddressPresenter presenter;
    private TextView emptyTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        setTitle(R.string.manage_address_title);
        setCanShowHomeButton(true);
        emptyTip = (TextView) findViewById(R.id.tip);
        ListView listView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ManageAddressActivity.this, ActivityEditAddressActivity.class)
                        .putExtra("isToCreate", true));
            }
        });

        presenter = new ManagerAddressPresenter(this, this);
        adapter = new ItemRecipientAddressAdapter(this, addresses, presenter);
        // getCallingActivity is non-null only when the screen was started with
        // startActivityForResult, so either that or the explicit extra turns on selection mode.
        boolean toSelect = getIntent().getBooleanExtra("isSelect", false) || getCallingActivity() != null;
        adapter.setToSelect(toSelect);
        if (toSelect) {
            adapter.setToSelectCallback(new ItemRecipientAddressAdapter.ToSelectCallback() {
                @Override
                public void toSelect(ReceiveAddressEntity object) {
                    // The caller's "position" extra is echoed back unchanged, or -1 when it was
                    // absent.
                    setResult(RESULT_OK, new Intent().putExtra("data", object)
                            .putExtra("position", getIntent().getIntExtra("position", -1)));
                    finish();
                }
            });
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.load();
    }

    @Override
    public void onSubmitProgress() {
        startMaterialProgressDialog();
    }

    @Override
    public void onStopSubmitProgress() {
        stopMaterialProgressDialog();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data) {
        // Anything other than a List leaves the list empty, which makes the empty tip visible.
        addresses.clear();
        if (data instanceof List) addresses.addAll((List<ReceiveAddressEntity>) data);
        adapter.notifyDataSetChanged();
        emptyTip.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
        emptyTip.setText("暂无收货地址，请新增");
    }

    @Override
    public void onFailure(Object data) {
        showToastInfo(String.valueOf(data));
        // The tip text is replaced with the error only when no addresses are listed; its
        // visibility stays as it was.
        if (addresses.isEmpty()) emptyTip.setText(String.valueOf(data));
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
