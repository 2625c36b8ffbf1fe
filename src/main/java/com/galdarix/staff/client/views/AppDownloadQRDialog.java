/*
 * Dialog that shows the stored user's name, avatar and a QR code for a download address that
 * carries the user's id. User data comes from SharePreferenceUtil. QR generation is deferred by
 * 300 ms so the image view has a measured width to size the code against. onDetachedFromWindow
 * releases the generated bitmap.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.protocol.qrprovider.StringQRCodeGenerator;
import com.galdarix.staff.client.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.talleren.baselibrary.R;

public class AppDownloadQRDialog extends AlertDialog {

    private TextView nickname;

    public AppDownloadQRDialog(Context context) {
        super(context);
    }


    CircleImageView qr_bg;
    SharePreferenceUtil userLocalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_download);
        userLocalInfo = new SharePreferenceUtil(getContext());

        qrcode= (ImageView) findViewById(R.id.qrcode);
        nickname = (TextView) findViewById(R.id.nick_name);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        qr_bg = (CircleImageView)findViewById(R.id.qr_bg);
        setTitle(null);

        nickname.setText(userLocalInfo.getName());
        Glide.with(getContext()).load(userLocalInfo.getImg()).error(R.drawable.default_avatar).into(avatar);

        // The measured width is still 0 before layout, which is why the code is built on a delayed
        // post instead of directly in onCreate.
        qrcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                StringQRCodeGenerator generator = new StringQRCodeGenerator<String>();
                int userId = userLocalInfo.getId();
                // The code's side is the view's measured width less a 30 dp margin; e.g. if 30 dp
                // is 60 px, a 300 px view gives a 240 px code.
                qrBitmap = generator.parse("http://down.qrapp.example/?"+userId,
                        qrcode.getMeasuredWidth() - Utils.dip2px(getContext(), 30));
                qrcode.setImageBitmap(qrBitmap);
                // With a stored image the circular backdrop is hidden and the code gets a solid
                // background; without one the backdrop is filled instead.
                if(userLocalInfo.getImg() != null){
                    qr_bg.setVisibility(View.GONE);
                    qrcode.setBackgroundColor(Color.parseColor("#00003E"));
                }else{
                    qr_bg.setImageDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        }, 300);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
    Bitmap qrBitmap;
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clear the view before recycling so it never draws a recycled bitmap.
        qrcode.setImageBitmap(null);
        // the QR bitmap is only created 300ms after onCreate
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        qrBitmap = null;
    }

    private CircleImageView avatar;
    private ImageView qrcode;
}
