/*
 * Shows cart products grouped by shop, with one outer row per shop and a nested ContentAdapter for
 * that shop's products. Ticking a product writes its entity's checked flag, reports it through
 * OnGoodCheckCallback, then re-evaluates the shop checkbox. Ticking the shop checkbox pushes its
 * state down to every product checkbox, which runs the product path for each one. Deleting a
 * product goes through a confirm dialog and a Retrofit call, and on success hands the shop entity
 * to OnGoodDeleteCallback and refreshes. Thumbnails are fetched off the UI thread and applied only
 * if the row still shows the same product.
 */
package com.galdarix.staff.client.adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.model.OrderSimpleEntity;
import com.galdarix.staff.client.orderUtil.Utils;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.io.BlockingQueueThreadPoolFactory;
import com.galdarix.staff.client.view.AppNoScrollerListView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Groups cart products by shop: each row is one OrderSimpleEntity with its shop checkbox and a
 * nested list of products. One four-thread pool loads thumbnails (its threads end after a minute
 * without work); shop-checkbox evaluation runs on the UI thread.
 */
public class ItemShoppingCartAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list reference, so the caller's
     * later changes show up on the next notifyDataSetChanged.
     */
    private List<OrderSimpleEntity> objects = new ArrayList<>();
    private BaseActivity context;
    private LayoutInflater layoutInflater;
    public static final int LOAD_PRODUCT_IMAGE = 91000;
    ExecutorService executorService = BlockingQueueThreadPoolFactory.getIdleTimeoutPool(4);
    private boolean isCheckAll = false;
    /**
     * Both callbacks may stay null; every use checks for null first.
     */
    OnGoodCheckCallback checkCallback;
    OnGoodDeleteCallback onGoodDelete;

    public ItemShoppingCartAdapter(BaseActivity context, List<OrderSimpleEntity> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Sets the flag on every product of every shop but does not redraw; checkboxes only pick up
     * the new flags when rows are rebound, for example after notifyDataSetChanged.
     */
    public void setCheckAll(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        for (OrderSimpleEntity orderSimple : objects) {
            for (OrderSimpleEntity.DataEntity data : orderSimple.data) {
                data.setChecked(isCheckAll);
            }
        }
    }

    @Override
    public OrderSimpleEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; the holder kept in the tag saves
        // repeated view lookups on reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shopping_cart, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }
        CheckBox checkShopPro = (CheckBox) convertView.findViewById(R.id.check_shop_pro);
        initializeViews(position, getItem(position), (ItemViewHolder) convertView.getTag());
        return convertView;
    }

    public void initializeViews(final int position, OrderSimpleEntity object, final ItemViewHolder holder) {
        holder.checkShopPro.setText(object.shopName);
        // A fresh nested adapter is built on every bind, capturing this shop's position and its
        // checkbox so product rows can report back to the right shop.
        final ContentAdapter adapter = new ContentAdapter(position, object.data, holder.checkShopPro);
        holder.list.setAdapter(adapter);
        // The listener is attached after the nested adapter is set, so it always drives the
        // products of the shop currently bound to this row.
        holder.checkShopPro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Walks the nested list's children by index up to the adapter's count, so it
                // relies on the list having a laid-out child for each product. Only boxes whose
                // state differs are set, so products already in the target state fire no listener
                // and no callback.
                for (int i = 0; i < adapter.getCount(); i++) {
                    CheckBox checkPro = (CheckBox) holder.list.getChildAt(i).findViewById(R.id.check_pro);
                    if (checkPro.isChecked() != isChecked) {
                        checkPro.setChecked(isChecked);
                    }
                }
            }
        });
    }

    public void setCheckCallback(OnGoodCheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    public void setOnGoodDelete(OnGoodDeleteCallback onGoodDelete) {
        this.onGoodDelete = onGoodDelete;
    }

    /**
     * The position is the shop index. The request is sent only from the positive button; the
     * negative button just closes the dialog.
     */
    public void showDeleteDialog(final int position, final List<String> shoppingCartIds) {
        new AlertDialog.Builder(context).setMessage("确认删除？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toDeleteShoppingCart(position, shoppingCartIds);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The ids are sent as one JSON array, so a single product id "a1" goes out as ["a1"]. Success
     * is recognised only when the response message contains the server's success phrase. The
     * callback then gets the whole shop entity at the position, and the list is refreshed. The
     * toast shows the server's message whether or not it matched, and it falls back to the failure
     * text on a null body or a network error.
     */
    public void toDeleteShoppingCart(final int position, List<String> list) {
        Gson gson = new Gson();
        final String shoppingCartJson = gson.toJson(list);
        Log.i(getClass().getName(), "shoppingCartId:-->" + list.toString());
        RetrofitHelper.obtain().create(ShoppingAPI.class).delProductInShoppingCart(shoppingCartJson).enqueue(new Callback<DataWrapper<String>>() {
            @Override
            public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                DataWrapper<String> body = response.body();
                if (body != null && !TextUtils.isEmpty(body.msg) && body.msg.contains("删除成功")) {
                    if (onGoodDelete != null) {
                        onGoodDelete.onDelete(getItem(position));
                    }
                    notifyDataSetChanged();
                }
                context.showToastInfo(body != null ? body.msg : "删除失败");
            }

            @Override
            public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                context.showToastInfo("删除失败");
            }
        });
    }


    //当点击商品选择时大商家选中checkbox判断函数
    public void isCheckShopCheck(final int itemIndex, final CheckBox checkShopPro) {
        // Posting defers the scan until the listener that triggered it has returned. The scan
        // computes two values: res is true when all products are checked, and anyChecked is true
        // when at least one is.
        checkShopPro.post(new Runnable() {
            @Override
            public void run() {
                boolean res = true;
                boolean anyChecked = false;
                for (OrderSimpleEntity.DataEntity data : objects.get(itemIndex).data) {
                    if (res && data.isChecked) {
                        res = true;
                    } else {
                        res = false;
                    }
                    if (anyChecked || data.isChecked) {
                        anyChecked = true;
                    } else {
                        anyChecked = false;
                    }
                }
                final boolean finalChecked = res;
                final boolean finalNoChecked = anyChecked;
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: flags [true, true] tick the shop box, [false, false] untick it,
                        // and [true, false] leave it as it is, so a partial selection never
                        // cascades down. The box's own listener then pushes the same state the
                        // products already have, so nothing loops. An empty product list gives res
                        // true and anyChecked false, so the box ends unticked.
                        if (finalChecked) {
                            checkShopPro.setChecked(true);
                        }
                        if (!finalNoChecked) {
                            checkShopPro.setChecked(false);
                        }

                    }
                });
            }
        });
    }


    /**
     * Adapter for one shop's products. itemIndex is the shop's position in the outer list and is
     * passed to every callback and delete.
     */
    class ContentAdapter extends BaseAdapter {
        private List<OrderSimpleEntity.DataEntity> objects;
        private int itemIndex;
        private CheckBox checkShopPro;

        public ContentAdapter(int itemIndex, List<OrderSimpleEntity.DataEntity> objects, CheckBox checkShopPro) {
            this.itemIndex = itemIndex;
            this.objects = objects;
            this.checkShopPro = checkShopPro;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public OrderSimpleEntity.DataEntity getItem(int position) {
            return objects.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_shop_cart_content, parent, false);
                convertView.setTag(new ContentViewHolder(convertView));
            }
            initializeViews(itemIndex, checkShopPro, position, getItem(position), (ContentViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(final int itemIndex, final CheckBox checkShopPro, final int position, final OrderSimpleEntity.DataEntity object, final ContentViewHolder holder) {
            // A stored count of zero is shown as 1, while any other value shows as is; for example
            // 0 gives 1 and 3 gives 3.
            int count = object.getCount() == 0 ? 1 : object.getCount();
            Log.i(getClass().getName(), "adpater:" + object.getPro_name());
            holder.count.setText(Utils.getResourceString(context, R.string.product_count, count));
            holder.price.setText(Utils.getResourceString(context, R.string.price, object.getPro_price()));
            holder.productName.setText(object.getPro_name());

            Log.i(getClass().getName(), "isChecked" + object.isChecked);

            // The listener must be attached before setChecked below. On a recycled row, the old
            // listener would otherwise write the new state into the previously bound product. With
            // this order, a state change during binding writes the same value back to this product
            // and re-runs the shop check.
            holder.checkPro.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            object.setChecked(isChecked);
                            Log.i(getClass().getName(), "isChecked" + object.isChecked);
                            if (checkCallback != null) {
                                checkCallback.onCheck(itemIndex, position, isChecked);
                            }
                            isCheckShopCheck(itemIndex, checkShopPro);

                        }
                    }
            );
            holder.checkPro.setChecked(object.isChecked);

            // The placeholder resets a recycled row, and tagging the view with this product lets
            // the loader detect a row that was rebound before its bitmap arrived.
            holder.productThumbnail.setImageResource(R.drawable.ic_placeholder_image);
            holder.productThumbnail.setTag(object);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap;
                    try {
                        // get() blocks until Glide has a 200x200 center-cropped bitmap, which is
                        // why this runs on the pool and not the UI thread.
                        bitmap = Glide.with(context)
                                .load(object.getPro_thumbnail())
                                .asBitmap()
                                .centerCrop()
                                .into(200, 200).get();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row was reused for another product while loading, so this
                                // bitmap would show the wrong image.
                                if (holder.productThumbnail.getTag() != object) {
                                    return;
                                }
                                holder.productThumbnail.setImageBitmap(bitmap);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }


                }
            });
            holder.delete_shopping_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> list = new ArrayList<>();
                    list.add(object.getId());
                    // the outer shop index, not the product position inside the shop
                    showDeleteDialog(itemIndex, list);
                }
            });
        }


        /**
         * The delete icon is forced visible in every product row regardless of the layout's
         * default.
         */
        protected class ContentViewHolder {
            private TextView productName/*商品名称*/;
            private TextView price;
            private TextView count;
            private final TextView temporary;
            private final ImageView productThumbnail/*商品缩略图*/;
            private final CheckBox checkPro/*商品选中按钮*/;
            private final ImageView delete_shopping_cart;

            public ContentViewHolder(View convertView) {
                productName = (TextView) convertView.findViewById(R.id.product_name);
                price = (TextView) convertView.findViewById(R.id.price);
                count = (TextView) convertView.findViewById(R.id.count);
                temporary = (TextView) convertView.findViewById(R.id.temporary);
                productThumbnail = (ImageView) convertView.findViewById(R.id.product_thumbnail);
                checkPro = (CheckBox) convertView.findViewById(R.id.check_pro);
                delete_shopping_cart = (ImageView) convertView.findViewById(R.id.delete_shopping_cart);
                delete_shopping_cart.setVisibility(View.VISIBLE);
            }
        }


    }


    /**
     * Holds the shop checkbox and the nested product list for one outer row.
     */
    protected class ItemViewHolder {
        private final CheckBox checkShopPro;
        private final AppNoScrollerListView list;

        public ItemViewHolder(View convertView) {
            checkShopPro = (CheckBox) convertView.findViewById(R.id.check_shop_pro);
            list = (AppNoScrollerListView) convertView.findViewById(R.id.list);
        }
    }

    /**
     * Receives the shop index, the product's position inside that shop, and the new checked state.
     */
    public interface OnGoodCheckCallback {
        public void onCheck(int itemIndex, int outPosition, boolean isChecked);
    }

    /**
     * Receives the shop entity that held the deleted product, not the product itself.
     */
    public interface OnGoodDeleteCallback {
        public void onDelete(OrderSimpleEntity item);
    }
}
