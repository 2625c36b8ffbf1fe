/*
 * Supplies the page's current XWalkView, which RouteProxyActivityResultDispatcher treats as
 * possibly null.
 */
package com.selrato.corp.ui.views;

import org.xwalk.core.XWalkView;

/**
 * 提供当前页面的XWalkView
 */
public interface XWalkGetter {
    XWalkView getXWalkView();
}
