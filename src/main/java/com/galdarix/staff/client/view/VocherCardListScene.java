/*
 * Callbacks a list screen receives about loading results, plus access to its hosting BaseActivity.
 */
package com.galdarix.staff.client.view;

import com.galdarix.staff.client.ui.base.BaseActivity;

public interface VocherCardListScene {
    void loadFinish();
    // 数据加载完成

    void loadNodata(String msg);
    // 没有更多数据了

    void loadFailed(String msg);
    // 加载失败

    BaseActivity getBaseActivity();
}
