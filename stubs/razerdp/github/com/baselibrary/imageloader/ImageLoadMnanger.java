// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: image loading, handed on to Glide 3.7.0.
package razerdp.github.com.baselibrary.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public enum ImageLoadMnanger {
    INSTANCE;

    public void loadImage(ImageView imageView, String url) {
        if (imageView == null) return;
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
