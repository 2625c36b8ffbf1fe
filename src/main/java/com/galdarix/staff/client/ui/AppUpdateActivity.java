/*
 * Installs the APK whose path comes in the "apkfile" extra, then finishes at once; it has no
 * layout of its own.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galdarix.staff.client.util.AppUtil;

import java.io.File;

public class AppUpdateActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is required: when it is missing, getStringExtra gives null and the File
        // constructor throws NullPointerException.
        File apkfile = new File(getIntent().getStringExtra("apkfile"));
        AppUtil.installApp(this, apkfile);

        finish();
    }
}
