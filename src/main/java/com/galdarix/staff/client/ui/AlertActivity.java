/*
 * Warns the user that they have left the agreed safe area and closes the activity when the dialog
 * goes away. The positive button also saves the current time under "ct" in the "area_limited"
 * store; the negative button only closes.
 */
package com.galdarix.staff.client.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.galdarix.staff.client.util.Persistent;

import org.talleren.baselibrary.R;

public class AlertActivity extends AppCompatActivity {


    Persistent persistent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

        // Opens the "area_limited" store that the positive button writes to.
        persistent = new Persistent(this, "area_limited");


       new AlertDialog.Builder(this)
                .setTitle("友情提示")
                .setMessage("您已走出约定的安全区域")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Every way of dismissing the dialog, including back or an outside tap,
                        // ends the activity, so it never stays open without its dialog.
                        finish();
                    }
                })
                .setPositiveButton("两小时内不提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the tap time in epoch milliseconds.
                        persistent.putLong("ct", System.currentTimeMillis());
                        dialog.dismiss();
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                        finish();
                    }
                })
                .show();

    }
}
