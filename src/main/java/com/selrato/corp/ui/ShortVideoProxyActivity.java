/*
 * Turns the recorder's result into a PublishActivity launch in short-video mode, then finishes at
 * once, so it never shows a screen of its own. Every incoming extra is copied first, and then the
 * saved service and category from the "short.video.config" store are added.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrato.corp.utils.Persistent;

import razerdp.friendcircle.activity.publish.PublishActivity;

/**
 * 小视频录制完成后由录制页打开：带上录制结果（video_uri、video_screenshot）以及录制前保存在
 * short.video.config 中的 service、category，转到发布页的短视频模式，然后关闭自己
 */
public class ShortVideoProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Persistent config = new Persistent(this, "short.video.config");
        Intent publish = new Intent(this, PublishActivity.class);
        if (getIntent().getExtras() != null) {
            publish.putExtras(getIntent().getExtras());
        }
        String service = config.getString("service", null);
        // Without a stored service the SERVICE extra is left out, while CATEGORY is put even when
        // it is null.
        if (service != null) {
            publish.putExtra(PublishActivity.SERVICE, service);
        }
        publish.putExtra(PublishActivity.CATEGORY, config.getString("category", null));
        publish.putExtra(PublishActivity.TAG_MODE, PublishActivity.Mode.SHORTVIDEO);
        startActivity(publish);
        finish();
    }
}
