/*
 * Callbacks a view implements to gate adding items and show a remaining count.
 */
package com.galdarix.staff.client.view;

public interface SeparateView {

    void willAllowAddItemOnlyIf(boolean allow);
    // 判断当前是否可以添加条目

    void updateLeftCount(int counts);
    // 在界面中显示剩余个数
}
