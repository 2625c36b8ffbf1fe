/*
 * AlertDialog that shows a custom loading layout with a label and a progress wheel. The layout and
 * its views are set up in onCreate, which runs when the dialog is first shown, so
 * setProgressLabelText works only after that.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import org.talleren.baselibrary.R;

public class MaterialProgressDialog extends AlertDialog {
    private TextView loadinglabel;
    private ProgressWheel progresswheel;

    public MaterialProgressDialog(Context context) {
        super(context);
        // A touch outside does not close the dialog; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress_face);
        loadinglabel = (TextView) findViewById(R.id.loading_label);
        progresswheel = (ProgressWheel) findViewById(R.id.progress_wheel);

    }

    public void setProgressLabelText(String text) {
        loadinglabel.setText(text);
    }

    public void stop() {
        // cancel notifies any cancel listener and already dismisses the dialog before the explicit
        // dismiss.
        this.cancel();
        this.dismiss();
    }
}
