/*
 * Shows the signed-in user's card in a dialog with the user's name, avatar and a QR code that
 * encodes a download link carrying the user's inviter code. onCreate fills the views from
 * SharePreferenceUtil, then after a short delay passes the avatar URL to generateQrCodeWithAvatar.
 * That method has Glide load the avatar and, inside a BitmapTransformation, replaces it with a
 * captioned QR image that has the avatar in its centre. Both generator methods also put a
 * long-press listener on the target view that saves the composed bitmap as a JPEG and opens the
 * system share sheet. The views exist only after onCreate, and onDetachedFromWindow relies on
 * that.
 */
package com.galdarix.staff.client.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.protocol.qrprovider.StringQRCodeGenerator;
import com.galdarix.staff.client.util.Utils;
import com.socks.library.KLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.talleren.baselibrary.R;

public class QRNameCardDialog extends AlertDialog {
    private CircleImageView avatar;
    private TextView nickname;
    private ImageView qrcode;
    /**
     * Preference store read for the name, avatar URL and inviter code shown in the dialog; it is
     * created in onCreate, so it is null before the dialog is shown.
     */
    SharePreferenceUtil userLocalInfo;
    /**
     * Bitmap released in onDetachedFromWindow if it is set and not yet recycled.
     */
    Bitmap qrBitmap;
    CircleImageView qr_bg;

    public QRNameCardDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, or they all return null.
        setContentView(R.layout.dialog_qr_namecard);
        userLocalInfo = new SharePreferenceUtil(getContext());
        qrcode = (ImageView) findViewById(R.id.qrcode);
        nickname = (TextView) findViewById(R.id.nick_name);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        qr_bg = (CircleImageView) findViewById(R.id.qr_bg);
        setTitle(null);
        nickname.setText(userLocalInfo.getName());
        // The avatar loads asynchronously; if loading fails Glide shows default_avatar instead.
        Glide.with(getContext()).load(userLocalInfo.getImg()).error(R.drawable.default_avatar).into(avatar);
        // Runs 300 ms later on the QR view's message queue, so the dialog first appears with name
        // and avatar and the QR is built afterwards.
        qrcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = SharePreferenceUtil.getInstance(getContext()).getImg();
                // A null or empty stored URL falls back to a fixed placeholder image, so the QR
                // always has an avatar to embed.
                if (TextUtils.isEmpty(url)) {
                    url = "http://203.0.113.10:1009/images/touxiang.png";
                }
                generateQrCodeWithAvatar(qrcode, url, getContext(), userLocalInfo.getInviterCode());
                // This test checks only for null, so an empty stored URL still takes this branch
                // and hides qr_bg, even though the placeholder image was used.
                if (userLocalInfo.getImg() != null) {
                    qr_bg.setVisibility(View.GONE);
                    qrcode.setBackgroundColor(Color.parseColor("#00003E"));
                } else {
                    qr_bg.setImageDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        }, 300);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Loads imageUrl with Glide and, in the transformation, replaces the loaded image with a QR
     * composite that is shown in qrcode with a cross-fade; a white placeholder fills the view
     * until then. Nothing is returned, and the image and the long-press listener appear only once
     * loading completes.
     */
    public static void generateQrCodeWithAvatar(final ImageView qrcode, String imageUrl, final Context context,
                                                final int inviterCode) {
        Glide.with(context)
                .load(imageUrl)
                .placeholder(new ColorDrawable(Color.WHITE))
                .transform(new BitmapTransformation(context) {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap bitmapSrc, int outWidth, int outHeight) {
                        Bitmap.Config config = Bitmap.Config.RGB_565;
                        // Pads the avatar with 10 px of white on every side: a 100×100 avatar
                        // gives a 120×120 bitmap with the avatar drawn at (10,10). RGB_565 has no
                        // alpha, so the canvas is filled opaque white first.
                        Bitmap bitmap = Bitmap.createBitmap(bitmapSrc.getWidth() + 20, bitmapSrc.getHeight() + 20,
                                config);
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                        canvas.drawBitmap(bitmapSrc, 10, 10, paint);
                        canvas.save();
                        String url = "http://down.app.example/?" + inviterCode;
                        // Encodes the download link into a 250 dp square (750 px at density 3) in
                        // the primary colour on white, with the padded avatar as the centre logo.
                        Bitmap url_qrBitmap = QRCodeEncoder.syncEncodeQRCode(url, BGAQRCodeUtil.dp2px(context, 250),
                                ContextCompat.getColor(context, R.color.colorPrimary),
                                ContextCompat.getColor(context, R.color.white), bitmap);
                        // The frame is 60 px wider and taller than the QR. Drawing the QR at
                        // (30,60) leaves 30 px on each side, a 60 px band at the top for the
                        // caption and no bottom margin, so a 750 px QR gives an 810×810 result.
                        final Bitmap qrBitmap = Bitmap.createBitmap(url_qrBitmap.getWidth() + 60,
                                url_qrBitmap.getHeight() + 60, config);
                        Canvas url_bitmaapCanvas = new Canvas(qrBitmap);
                        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        textPaint.setColor(Color.parseColor("#2277af"));
                        textPaint.setTextSize(42);
                        url_bitmaapCanvas.drawColor(Color.WHITE);
                        Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        mRectPaint.setColor(Color.parseColor("#2277af"));
                        Rect mRect = new Rect(0, 0, url_qrBitmap.getWidth(), url_qrBitmap.getHeight());

                        url_bitmaapCanvas.drawBitmap(url_qrBitmap, 30, 60, paint);
                        String qrCodeText = "示例 App 邀请人ID: " + inviterCode;
                        float textWidth = textPaint.measureText(qrCodeText);
                        // Centres the caption horizontally: with an 810 px frame and 400 px of
                        // text, startX is 205. Text wider than the frame gets a negative start and
                        // is clipped on both sides.
                        float startX = (qrBitmap.getWidth() - textWidth) / 2f;
                        KLog.d("总宽度: " + qrBitmap.getWidth() + " 文字宽度: " + textWidth + " 起始位置: " + startX);
                        // The baseline sits at 42 + 8 = 50 px, inside the 60 px top band.
                        url_bitmaapCanvas.drawText(qrCodeText, startX, textPaint.getTextSize() + 8, textPaint);
                        // Set inside the transformation so the listener captures the exact
                        // composite that is displayed; a long press before loading completes gets
                        // whatever listener the view had before.
                        qrcode.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Every share writes to the same file name in PHOTO_DOWNLOAD_DIR,
                                // replacing the previous image.
                                File file = new File(Constants.PHOTO_DOWNLOAD_DIR, "customer_apk_qrcode.jpg");
                                if (qrBitmap != null) {
                                    Utils.writeToFile(file, qrBitmap);
                                    Uri imageUri = Uri.fromFile(file);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                    shareIntent.setType("image/*");
                                    context.startActivity(shareIntent);
                                }
                                // Returning true consumes the long press, so no click is performed
                                // when the finger lifts.
                                return true;
                            }
                        });
                        return qrBitmap;

                    }

                    @Override
                    public String getId() {
                        //每次返回新的 ID，不复用缓存的变换结果
                        return "avatar" + System.currentTimeMillis();
                    }
                })
                .crossFade()
                .into(qrcode);
    }

    /**
     * Builds the plain QR variant synchronously and returns it instead of displaying it. The QR
     * side is iv's measured width minus 30 dp, so iv must already be measured. The result is the
     * same size as the QR: filled blue, with the QR drawn over it at the origin and the caption at
     * x 42 with its baseline at 32 + 8 = 40, over the QR's top edge. If any step after encoding
     * throws, the QR is returned without the caption.
     */
    public static Bitmap generateQrCode(ImageView iv, final Context context, final int inviterCode) {
        StringQRCodeGenerator<String> stringStringQRCodeGenerator = new StringQRCodeGenerator<String>();
        String url = "http://down.app.example/?" + inviterCode;
        Bitmap bitmap = stringStringQRCodeGenerator.parse(url, iv.getMeasuredWidth() - Utils.dip2px(context, 30));
        try {
            final Bitmap qrBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(qrBitmap);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.parseColor("#2277af"));
            textPaint.setTextSize(32);
            canvas.drawColor(Color.WHITE);
            Paint mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mRectPaint.setColor(Color.parseColor("#2277af"));
            Rect mRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRect(mRect, mRectPaint);
            canvas.drawBitmap(bitmap, new Matrix(), null);
            String qrCodeText = "示例 App 邀请人ID: " + inviterCode;
            canvas.drawText(qrCodeText, 42, textPaint.getTextSize() + 8, textPaint);
            // Installs the same save-and-share long-press action as the avatar variant, here on
            // iv.
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    File file = new File(Constants.PHOTO_DOWNLOAD_DIR, "customer_apk_qrcode.jpg");
                    if (qrBitmap != null) {
                        Utils.writeToFile(file, qrBitmap);
                        Uri imageUri = Uri.fromFile(file);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        shareIntent.setType("image/*");
                        context.startActivity(shareIntent);
                    }
                    return true;
                }
            });
            return qrBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the displayed image from the view before the dialog's bitmap is recycled, so
        // the view does not keep drawing it.
        qrcode.setImageBitmap(null);
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
