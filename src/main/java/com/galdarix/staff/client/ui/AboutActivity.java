/*
 * Shows the about page: it labels the version button with the short version, opens the terms
 * screen and a changelog dialog on taps, and draws a QR name card into the logo shortly after
 * creation. Long-pressing the logo, or the QR image in the dialog that showDownloadApkClick opens,
 * writes qrbitmap to a JPEG in the photo download directory and offers it through a share intent.
 * Both long-press paths do this only when qrbitmap is non-null. getMessage is an empty override.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.views.QRNameCardDialog;
import com.orhanobut.logger.Logger;

import de.cketti.library.changelog.ChangeLog;

import java.io.File;
import java.text.MessageFormat;

@Route(path = "/about/page")
public class AboutActivity extends BaseActionBarActivity {

    @BindView(R.id.copyright_info)
    TextView copyrightInfo;

    @BindView(R.id.termsofservice)
    Button termsofservice;

    @BindView(R.id.version)
    Button version;

    @BindView(R.id.logo)
    ImageView logo;

    @BindView(R.id.logo_background)
    ImageView logoBackground;


    private Bitmap qrbitmap;
    SharePreferenceUtil userLocalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection and binding must follow setContentView so the @BindView fields resolve against
        // the inflated layout; the listeners below would otherwise hit null fields.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);

        termsofservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.startActivity(new Intent(AboutActivity.this, TermsOfUseActivity.class));
            }
        });

        // Keeps only the text before the first underscore, so "2.1.1628_1f658f5f" becomes
        // "2.1.1628"; a string with no underscore would make indexOf return -1 and substring
        // throw.
        version.setText(MessageFormat.format("当前版本：{0}", "2.1.1628_1f658f5f".substring(0,"2.1.1628_1f658f5f".indexOf("_"))));
        version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ChangeLog changeLog = new ChangeLog(getBaseActivity());
                changeLog.getFullLogDialog().show();
            }
        });

        // Logs the full string, suffix included, unlike the button label.
        Logger.i(MessageFormat.format("当前版本：{0}", "2.1.1628_1f658f5f"));

        userLocalInfo = new SharePreferenceUtil(this);
        // Runs 10 ms later through the logo's message queue. When the stored avatar is null or
        // empty it falls back to a fixed image URL. The inviter code from preferences goes to the
        // QR generator, which draws into the logo view.
        logo.postDelayed(new Runnable() {
            @Override
            public void run() {

                String avatar = userLocalInfo.getImg();
                if (TextUtils.isEmpty(avatar)){
                    avatar = "http://203.0.113.10:1009/images/touxiang.png";
                }

                int inviteCode = userLocalInfo.getInviterCode();
                QRNameCardDialog.generateQrCodeWithAvatar(logo, avatar,getBaseActivity(), inviteCode);

            }
        }, 10);

        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both share paths write the same file name, so each share overwrites the image
                // written last.
                File file = new File(Constants.PHOTO_DOWNLOAD_DIR, "customer_apk_qrcode.jpg");
                if (qrbitmap != null) {
                    Utils.writeToFile(file, qrbitmap);
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");//此处可发送多种文件
                    startActivity(intent);

                }
                // Returns true in every case, so the long press is consumed even when nothing is
                // shared.
                return true;
            }
        });
    }

    @Override
    public void getMessage(TranObject TranObject) {

    }

    /**
     * Public with a single View parameter, the shape used for click handlers named in layout XML;
     * each call builds a fresh dialog and content view.
     */
    public void showDownloadApkClick(View view){

        AlertDialog mOkDialog = new AlertDialog.Builder(this).create();
        mOkDialog.setView (getDownloadApkView ());

        // A tap outside the dialog closes it.
        mOkDialog.setCanceledOnTouchOutside(true);
        mOkDialog.show();
    }


    private View getDownloadApkView(){

        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with no parent, so the root gets no layout params from a container before the
        // dialog takes it.
        View view = inflater.inflate(R.layout.download_apk_qrcode, null);

        final ImageView qrcodeView = (ImageView) view.findViewById(R.id.apk_qrcode);

        qrcodeView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300);
        qrcodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                File file = new File(Constants.PHOTO_DOWNLOAD_DIR, "customer_apk_qrcode.jpg");
                if (qrbitmap != null) {
                    Utils.writeToFile(file, qrbitmap);
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");//此处可发送多种文件
                    startActivity(intent);

                }
                return true;
            }
        });

        return view;
    }

}
