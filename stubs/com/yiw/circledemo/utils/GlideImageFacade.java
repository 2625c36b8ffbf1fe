// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: image loading, handed on to Glide 3.7.0.
package com.yiw.circledemo.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageFacade {

    /** Loads without the cross-fade, which round avatar views cannot draw. */
    public static void loadAvatar(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).dontAnimate().into(imageView);
    }

    public static void loadCommonImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).centerCrop().into(imageView);
    }
}
