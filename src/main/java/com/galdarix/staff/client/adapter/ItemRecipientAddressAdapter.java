/*
 * Lists receiving addresses, each row holding a common-address checkbox, the receiver's name,
 * phone and address, and a delete action. Ticking a checkbox passes the whole list and the chosen
 * entry to the presenter, then redraws the list. Tapping a row passes its entry to an optional
 * selection callback. Delete asks the presenter to remove the address by id and drops it from the
 * local list.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.presenter.ManagerAddressPresenter;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemRecipientAddressAdapter extends BaseAdapter {
    /**
     * Holds the list passed to the constructor, not a copy, so removals made here also change the
     * caller's list.
     */
    private List<ReceiveAddressEntity> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    public boolean toSelect = false;
    public ToSelectCallback toSelectCallback;
    private ManagerAddressPresenter presenter;

    public ItemRecipientAddressAdapter(Context context, List<ReceiveAddressEntity> objects, ManagerAddressPresenter presenter) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ReceiveAddressEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_receive_address, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ReceiveAddressEntity object = getItem(position);
        initializeViews(position, object, (ViewHolder) convertView.getTag(), convertView);
        return convertView;
    }

    private void initializeViews(final int position, final ReceiveAddressEntity object, final ViewHolder holder, View view) {
        // Each bind takes the checkbox state from the entity's isCommon flag, so after
        // notifyDataSetChanged the checks reflect whatever the presenter left in those flags.
        holder.commonAddressCheck.setChecked(object.isCommon);
        holder.receiverName.setText(object.receiverName);
        holder.mPhone.setText(object.mPhone);
        holder.mAddress.setText(object.address);
        holder.commonAddressCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateDBList(objects,object);
                // Forces this box on even when the user's click has just unticked it.
                holder.commonAddressCheck.setChecked(true);
                notifyDataSetChanged();
            }
        });
        holder.editLayout.setVisibility(View.VISIBLE);
        // The row click only does something after setToSelectCallback has supplied a callback.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toSelectCallback != null) {
                    toSelectCallback.toSelect(object);
                }
            }
        });

        // The edit action is hidden while its surrounding layout stays visible, leaving only
        // delete shown.
        holder.edit.setVisibility(View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal uses the position captured when the row was bound, and the server delete
                // is requested before the local list changes.
                presenter.deleteReceiverAddress(object.receiveAddressId);
                objects.remove(position);
                notifyDataSetChanged();

            }
        });
    }

    protected class ViewHolder {
        private CheckBox commonAddressCheck;
        private TextView delete;
        private TextView edit;
        private TextView receiverName;
        private TextView mPhone;
        private TextView mAddress;
        private final LinearLayout editLayout;

        public ViewHolder(View view) {
            commonAddressCheck = (CheckBox) view.findViewById(R.id.common_address_check);
            delete = (TextView) view.findViewById(R.id.delete);
            edit = (TextView) view.findViewById(R.id.edit);
            receiverName = (TextView) view.findViewById(R.id.receiver_name);
            mPhone = (TextView) view.findViewById(R.id.phone);
            mAddress = (TextView) view.findViewById(R.id.address);
            editLayout = (LinearLayout) view.findViewById(R.id.edit_layout);
        }
    }

    public void setToSelect(boolean toSelect) {
        this.toSelect = toSelect;
    }

    public void setToSelectCallback(ToSelectCallback toSelectCallback) {
        this.toSelectCallback = toSelectCallback;
    }

    public interface ToSelectCallback {
        public void toSelect(ReceiveAddressEntity object);
    }
}
