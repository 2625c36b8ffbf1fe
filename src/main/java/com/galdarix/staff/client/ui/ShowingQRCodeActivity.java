/*
 * Renders a string passed in the "content" extra as a QR code image. The static helper starts the
 * activity with that extra. onCreate waits 200 ms and then draws the code with a size based on the
 * view's measured width.
 */
package com.galdarix.staff.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.protocol.qrprovider.StringQRCodeGenerator;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

public class ShowingQRCodeActivity extends BaseActionBarActivity {


    String content;
    private ImageView qrcode;

    /**
     * Callers should use this helper so the extra key matches the one read in onCreate.
     */
    public static void startQRCodeShowingActivity(Context context,String content){
        context.startActivity(new Intent(context,ShowingQRCodeActivity.class).putExtra("content",content));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showing_qrcode);
        content = getIntent().getStringExtra("content");
        qrcode = (ImageView)findViewById(R.id.qrcode);
        // Delayed so the view has been measured before the code is drawn
        qrcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                StringQRCodeGenerator<String> generator = new StringQRCodeGenerator<>();
                // The size asked for is the measured width plus 8; for example, a view 1000 pixels
                // wide requests 1008.
                qrcode.setImageBitmap(generator.parse(content, qrcode.getMeasuredWidth() + 8));
            }
        }, 200);

    }

    @Override
    public void getMessage(TranObject object) {

    }
}
