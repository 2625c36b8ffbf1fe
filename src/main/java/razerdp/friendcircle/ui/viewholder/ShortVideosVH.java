/*
 * Shows a video moment as a thumbnail and hands playback to whatever installed app handles video.
 * The thumbnail is loaded on each bind; the frame's click handler reads the video URL from the
 * current data when tapped and starts an ACTION_VIEW intent for it.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import razerdp.friendcircle.R;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.github.com.baselibrary.imageloader.ImageLoadMnanger;
import razerdp.github.com.baselibrary.utils.ui.UIHelper;

/**
 * 短视频动态：显示视频截图和播放标记，点击交给系统播放器播放
 */
public class ShortVideosVH extends CircleBaseViewHolder {
    private final ImageView thumb;

    public ShortVideosVH(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
        thumb = (ImageView) itemView.findViewById(R.id.video_thumb);
        itemView.findViewById(R.id.video_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing content or an empty URL makes the tap do nothing.
                String url = data == null || data.getContent() == null ? null : data.getContent().getVideoUrl();
                if (TextUtils.isEmpty(url)) return;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                // NEW_TASK lets startActivity work even when the holder's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    ShortVideosVH.this.context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    UIHelper.ToastMessage("没有可以播放视频的应用");
                }
            }
        });
    }

    @Override
    protected void onBindContent(MomentsInfo data, int position) {
        // With no content the loader is handed a null address.
        ImageLoadMnanger.INSTANCE.loadImage(thumb, data.getContent() == null ? null : data.getContent().getVideoThumb());
    }
}
