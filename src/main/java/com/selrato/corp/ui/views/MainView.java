/*
 * Receives the home page's bottom bar entries so the bar can be redrawn.
 */
package com.selrato.corp.ui.views;

import com.selrato.corp.entity.IndexBarEntity;

import java.util.List;

/**
 * 首页底部栏的视图
 */
public interface MainView {
    void updateUI(List<IndexBarEntity> bars);
}
