/*
 * A view for order operation records. It receives the list of notices to show and exposes its
 * activity.
 */
package com.galdarix.staff.client.view;

import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;

import java.util.List;

/**
 * The parent here is the nested interface in NetworkViewInterface, not EmptyDataViewInterface from
 * this package.
 */
public interface OperationRecordsView extends NetworkViewInterface.EmptyDataViewInterface {
	public void setListData(List<OrderOperationRecord.TotalNotice> allNoticeList);
	public BaseActionBarActivity getThisActivity();
}
