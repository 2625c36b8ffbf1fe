/*
 * Shows or hides the new-content badge according to isNew.
 */
package com.selrato.corp.ui.views;

/**
 * 新内容红点提示的视图
 */
public interface NewRedPointView {
    void updateBadge1(boolean isNew);
}
