/*
 * Builds a bottom-sheet dialog for choosing how many units of one commodity to order. Call
 * setContext first, then createBottomSheetDialog, and show mBottomSheetDialog; a submit callback
 * can be set any time before the confirm tap. The sheet shows the name and price and loads the
 * first image on a worker thread, posting it back through handler. It keeps the count at or above
 * the minimum order and, on confirm, passes the parsed count to the callback. Swiping the sheet
 * hidden dismisses the dialog.
 */
package com.galdarix.staff.client.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.talleren.baselibrary.R;

public class PlaceOrderModel {

    /**
     * This Handler is bound to the Looper of the thread that constructs the model, so the model
     * must be created on the main thread for the thumbnail update to reach the UI.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * The count watcher and the confirm handler read this at event time, so it holds entity.MinBuy
     * from the latest createBottomSheetDialog.
     */
    int minBuyCount;
    public BottomSheetDialog mBottomSheetDialog;

    public PlaceOrderModel setContext(Context context) {
        this.context = context;
        return this;
    }

    public interface SubmitShoppingCartCallback {
        void submit(int commodityCount);
    }

    public PlaceOrderModel createBottomSheetDialog(CommodityDetailEntity entity) {
        // context must already be set. Each call creates a new dialog and replaces the previous
        // reference.
        mBottomSheetDialog = new BottomSheetDialog(context);
        View view = initDialogView(entity);
        mBottomSheetDialog.setContentView(view);
        setBehaviorCallback();
        return this;
    }

    private void setBehaviorCallback() {
        // The design_bottom_sheet view exists only after setContentView, so this must run
        // afterwards.
        final BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) mBottomSheetDialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, @BottomSheetBehavior.State int newState) {
                // Resetting to collapsed after the dismiss keeps the sheet from opening hidden
                // when the same dialog is shown again.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mBottomSheetDialog.dismiss();
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }


    public SubmitShoppingCartCallback submitShoppingCartCallback;

    public void setSubmitShoppingCartCallback(SubmitShoppingCartCallback callback) {
        this.submitShoppingCartCallback = callback;
    }

    private View initDialogView(final CommodityDetailEntity entity) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_bottom_sheet, null, false);

        final ImageView mProductThumbnail = (ImageView) view.findViewById(R.id.product_thumbnail);
        TextView productName = (TextView) view.findViewById(R.id.product_name);
        TextView productPrice = (TextView) view.findViewById(R.id.product_price);
        final TextView productStock = (TextView) view.findViewById(R.id.product_stock);
        final EditText mProductCount = (EditText) view.findViewById(R.id.product_count);
        final ImageView reduceCount = (ImageView) view.findViewById(R.id.reduce_count);
        ImageView addCount = (ImageView) view.findViewById(R.id.add_count);
        Button button = (Button) view.findViewById(R.id.confirm);

        // 在后台线程加载缩略图，再切回主线程显示
        Thread thread = new Thread() {
            @Override
            public void run() {
                String url = null;
                try {
                    JSONArray jsonArray = new JSONArray(entity.Img);
                    url = jsonArray.getString(0);
                    final Bitmap myBitmap = Glide
                            .with(context)
                            .load(url)
                            .asBitmap().centerCrop()
                            .into(200, 200).get();
                    // The posted Thread object serves only as a Runnable. Its run executes on
                    // handler's thread and no new thread is started.
                    handler.post(new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            mProductThumbnail.setImageBitmap(myBitmap);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

        productName.setText(entity.Name);
        productPrice.setText(entity.Money + "");
        reduceCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.parseInt(mProductCount.getText().toString().trim());
                // The minus button never goes below 1. With MinBuy 5, pressing it at 5 writes 4,
                // and the watcher then puts 5 back.
                if (count > 1) {
                    mProductCount.setText((count - 1) + "");
                }

            }
        });
        addCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = Integer.parseInt(mProductCount.getText().toString().trim());
                // The plus button stops at the number shown in the stock field, which is read from
                // its text on each click.
                if (count < Integer.parseInt(productStock.getText().toString().trim())) {
                    mProductCount.setText((count + 1) + "");

                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int count = Integer.parseInt(mProductCount.getText().toString().trim());
                    // The count is read at click time; with no registered callback the tap does
                    // nothing.
                    if (submitShoppingCartCallback != null) {
                        submitShoppingCartCallback.submit(count);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mProductCount.setText(minBuyCount);
                }

            }
        });
        minBuyCount = entity.MinBuy; //最小起订量
        // With MinBuy 0 or less, the confirm button is hidden and no watcher is added, so the
        // sheet only displays the product.
        if (minBuyCount > 0) {
            mProductCount.setText(String.valueOf(minBuyCount));
            mProductCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        // Text below the minimum, or text that is not a number such as an empty
                        // field, is reset to minBuyCount. That setText runs this watcher again,
                        // which then finds the minimum and takes the else branch.
                        if (Integer.parseInt(mProductCount.getText().toString().trim()) < minBuyCount) {
                            reduceCount.setEnabled(false);
                            mProductCount.setText(String.valueOf(minBuyCount));
                        } else {
                            reduceCount.setEnabled(true);
                        }

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        mProductCount.setText(String.valueOf(minBuyCount));
                    }

                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        return view;
    }


}
