/*
 * Fills a ListView-style list with product rows: a preview image, name, count, time and price.
 * setData swaps the list and redraws. getView reuses recycled row views through a ViewHolder
 * stored in the view's tag. initializeViews then fills in the text and loads the image with Glide.
 */
package com.galdarix.staff.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.entity.pojo.ProductItem;
import com.galdarix.staff.client.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.talleren.baselibrary.R;

/**
 * 产品列表适配器
 */
public class ProductItemAdapter extends BaseAdapter {
    private BaseActivity context;
    private LayoutInflater layoutInflater;
    private List<ProductItem> data = new ArrayList<>();

    public ProductItemAdapter(BaseActivity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据集
     */
    public void setData(List<ProductItem> data) {
        // Takes the given list by reference and replaces the whole data set. Later changes to that
        // list are only shown after another notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ProductItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is only inflated when no recycled view is given. The ViewHolder is set as its
        // tag, and the line after the if reads it back for both cases.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_product, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.preview = (ImageView) convertView.findViewById(R.id.preview);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.count = (TextView) convertView.findViewById(R.id.count);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ProductItem item, ViewHolder holder) {
        // Count gets a " 件" suffix and price a "￥" prefix. For example, Count 2 and Price 9.5 show
        // as "2 件" and "￥9.5".
        holder.count.setText(item.Count + " 件");
        holder.price.setText("￥" + item.Price);
        holder.productName.setText(item.GoodsName);
        holder.time.setText(item.CreateTime);
        // GoodsImg is either a JSON array of URLs or a single URL
        try {
            // For GoodsImg ["a.jpg","b.jpg"], only a.jpg is loaded.
            JSONArray array = new JSONArray(item.GoodsImg);
            String url = array.getString(0);
            Glide.with(context).load(url).into(holder.preview);
        } catch (JSONException e) {
            Glide.with(context).load(item.GoodsImg).into(holder.preview);
        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    protected class ViewHolder {
        private TextView productName;
        private TextView price;
        private TextView count;
        private TextView time;
        private ImageView preview;
    }
}
