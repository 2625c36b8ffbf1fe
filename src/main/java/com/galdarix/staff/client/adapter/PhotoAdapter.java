/*
 * Shows a grid of local image paths in a RecyclerView. Any entry equal to "add" becomes an add
 * tile instead of a photo. getItemViewType picks the tile type from the path, onBindViewHolder
 * draws either a Glide thumbnail or the add icon, and each tap is passed to the optional callback
 * with its type and position. Every view holder also records its measured height into the shared
 * itemHeight field.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import org.talleren.baselibrary.R;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    // 用来标记（判断）当前item为展示图片item
    private final int ITEM_TYPE_IMAGE = 3;
    // 用来标记（判断）当前item为点击跳转相机item
    private final int ITEM_TYPE_ADD_SYMBOL = 4;
    /**
     * Sentinel path value that marks the add tile.
     */
    private static final String ADD_SYMBOL_STR = "add";
    /**
     * 网格item的点击回调
     */
    public ItemClickCallBack itemClickCallBack;
    private LayoutInflater inflater;
    private Context mContext;
    // 存储网格中显示的图片地址
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * Written by every holder's pre-draw listener, so it holds the height measured last. It is 0
     * until an item has been drawn.
     */
    private int itemHeight;

    public PhotoAdapter(Context context,
                        ArrayList<String> paths) {
        // Keeps the caller's list reference rather than a copy. Later changes to that list show up
        // once the adapter is notified.
        photoPaths = paths;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both tile types use the same layout. Only the image set on ivPhoto differs.
        View view = inflater.inflate(R.layout.__picker_item_photo, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_IMAGE:
                showThumbImage(holder, position);
                break;
            case ITEM_TYPE_ADD_SYMBOL:
                showAddSymbol(holder, position);
                break;
        }
        // A new listener is attached on every bind. It captures the type and position as they are
        // at bind time.
        holder.ivPhoto.setOnClickListener(new ItemClick(type,position));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the path string itself, so only an exact "add" entry is treated as the add
        // tile.
        if (photoPaths.get(position).equals(ADD_SYMBOL_STR)) return ITEM_TYPE_ADD_SYMBOL;
        return ITEM_TYPE_IMAGE;
    }

    /**
     * 见{@link ItemClickCallBack}
     */
    public void setItemClickCallBack(
            ItemClickCallBack itemClickCallBack) {
        this.itemClickCallBack = itemClickCallBack;
    }

    private void showThumbImage(PhotoViewHolder holder, int position) {
        // Each path is read as a local file and turned into a file URI. thumbnail(0.1f) first
        // shows a preview at a tenth of the size while the full image loads.
        Uri thumbUri = Uri.fromFile(new File(photoPaths.get(position)));
        Glide.with(mContext)
                .load(thumbUri)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp)
                .into(holder.ivPhoto);
    }


    private void showAddSymbol(PhotoViewHolder holder, int position) {
        // The position is not used. The add tile always shows the same drawable.
        holder.ivPhoto.setImageResource(R.drawable.add_grid);
    }

    class ItemClick implements View.OnClickListener{
        private int itemType;
        private int position;

        public ItemClick(int itemType, int position) {
            this.itemType = itemType;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no callback set, a tap does nothing.
            if (itemClickCallBack != null) {
                itemClickCallBack.itemClickCallBack(itemType,position);
            }
        }
    }

    /**
     * Item点击事件回调
     */
    public interface ItemClickCallBack {
        void itemClickCallBack(int itemType, int position);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivPhoto;
        private View vSelected;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView)itemView.findViewById(R.id.iv_photo);
            vSelected = itemView.findViewById(R.id.v_selected);
            // The selection overlay from the shared item layout is always hidden here.
            vSelected.setVisibility(View.GONE);
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs before every draw, so the value keeps following layout changes.
                    itemHeight = itemView.getMeasuredHeight();
                    // Returning true lets the draw go ahead.
                    return true;
                }
            });
        }
    }
}
