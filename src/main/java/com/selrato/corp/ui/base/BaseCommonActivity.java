package com.selrato.corp.ui.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 网页/视频详情页面的通用基础Activity
 */
public class BaseCommonActivity extends AppCompatActivity {
}
