/*
 * Shows the chosen local photos as a grid of square thumbnails. setData supplies the list. getView
 * reuses or creates an ImageView for each cell, sizes it with cellSide and loads the image file
 * through Glide with centre cropping. The cell height is worked out again from the parent
 * GridView's current width each time a cell is bound.
 */
package com.selrato.corp.capp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.baselibrary.manager.localphoto.LocalPhotoManager;

/**
 * 发布动态时已选图片的九宫格预览，每格为正方形的居中裁剪缩略图
 */
public class ItemCirclePreviewAdapter extends BaseAdapter {
    private final Context context;
    private List<LocalPhotoManager.ImageInfo> data = new ArrayList<>();

    public ItemCirclePreviewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LocalPhotoManager.ImageInfo> data) {
        // A null list is replaced by an empty one, so getCount and getItem never dereference null.
        this.data = data == null ? new ArrayList<LocalPhotoManager.ImageInfo>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public LocalPhotoManager.ImageInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // Only a recycled ImageView is reused; anything else gets a new view, and the scale type
        // is set only when the view is created.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        int side = cellSide(parent);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, side));
        Glide.with(context)
                .load(new File(getItem(position).getImagePath()))
                .centerCrop()
                .into(imageView);
        return imageView;
    }

    /**
     * 格子边长取列宽，使每格为正方形
     */
    private int cellSide(ViewGroup parent) {
        if (parent instanceof GridView) {
            GridView grid = (GridView) parent;
            // Clamped to at least 1 so the division below cannot be by zero.
            int columns = Math.max(grid.getNumColumns(), 1);
            // Width left for cells: a 1080 px grid with 20 px padding on each side, 3 columns and
            // 10 px spacing gives 1080 - 40 - 20 = 1020, so each cell is 340 px.
            int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()
                    - grid.getHorizontalSpacing() * (columns - 1);
            if (width > 0) {
                return width / columns;
            }
        }
        // When the parent is not a GridView or has not been laid out yet (width 0), falls back to
        // 100 dp, e.g. 300 px at density 3.
        return (int) (100 * context.getResources().getDisplayMetrics().density);
    }
}
