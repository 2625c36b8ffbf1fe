/*
 * Order-detail screen refreshed with newly loaded page data.
 */
package com.galdarix.staff.client.view;

import com.galdarix.staff.client.entity.po.OrderDetailPage;

public interface OrderDetailPageView {
	/**
	 * 刷新界面数据，包括 评论 和 取消订单按钮
	 */
	public void onRefresh(OrderDetailPage data);
}
