/*
 * Lists the goods of an order that is being confirmed, reusing the shopping cart row layout with
 * its check box and delete control hidden, so each row shows only count, price, name and
 * thumbnail. Thumbnails are fetched by Glide on a small thread pool owned by the adapter and
 * handed back to the UI thread through the hosting activity.
 */
package com.galdarix.staff.client.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.model.OrderSimpleEntity;
import com.galdarix.staff.client.orderUtil.Utils;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.io.BlockingQueueThreadPoolFactory;
import com.yao.order.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public class ItemConfirmOrderGoodsAdapter extends BaseAdapter {
    private BaseActivity context;
    private List<OrderSimpleEntity.DataEntity> objects;

    public ItemConfirmOrderGoodsAdapter(BaseActivity context, List<OrderSimpleEntity.DataEntity> objects) {
        this.context = context;
        this.objects = objects;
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
    public long getItemId(int position) {
        return position;
    }

    /**
     * Four threads shared by all rows of this adapter for thumbnail loading; they end after a
     * minute without work, so a dropped adapter leaves no threads behind.
     */
    ExecutorService executorService = BlockingQueueThreadPoolFactory.getIdleTimeoutPool(4);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each position gets
        // its own views and the async image load below targets a view that no other position uses.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart_content, null);
        final TextView count = (TextView) convertView.findViewById(R.id.count);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView pro_name = (TextView) convertView.findViewById(R.id.product_name);
        ImageView image = (ImageView) convertView.findViewById(R.id.product_thumbnail);
        convertView.findViewById(R.id.check_pro).setVisibility(View.GONE);
        convertView.findViewById(R.id.delete_shopping_cart).setVisibility(View.GONE);
        final OrderSimpleEntity.DataEntity object = objects.get(position);
        // A count of 0 is shown as 1, and any other count is shown as given; for example, 0
        // displays as 1 and 3 displays as 3.
        count.setText(Utils.getResourceString(context, R.string.product_count, object.getCount() == 0 ? 1 : object.getCount()));
        price.setText(Utils.getResourceString(context, R.string.price, object
                .getPro_price()));
        pro_name.setText(object.getPro_name());
        //异步处理图片
        final ImageView productThumbnail = image;
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    // get() blocks this pool thread until Glide returns a 200x200 center-cropped
                    // bitmap, which is why the load runs off the UI thread. Setting the image must
                    // then hop back through runOnUiThread, because views may only be touched on
                    // the UI thread.
                    final Bitmap bitmap = Glide.with(context).load(object.getPro_thumbnail()).asBitmap().centerCrop().into(200, 200).get();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            productThumbnail.setImageBitmap(bitmap);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }
}
