package com.selrato.corp.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 视频相关页面（VideoPlaybackActivity等）的基础Activity
 */
public class BaseActivity extends AppCompatActivity {
}
