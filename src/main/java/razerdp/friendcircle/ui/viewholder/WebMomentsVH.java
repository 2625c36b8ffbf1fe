/*
 * Shows a link moment as a card whose text is the page title, or the address when the title is
 * empty. A tap reads the address from the current data at that moment and opens it through the
 * ARouter path /web/standalone with the address as the url extra.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import razerdp.friendcircle.R;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;

/**
 * 网页链接动态：显示链接标题（没有标题时显示地址），点击在应用内网页打开
 */
public class WebMomentsVH extends CircleBaseViewHolder {
    private final TextView title;

    public WebMomentsVH(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
        title = (TextView) itemView.findViewById(R.id.web_title);
        itemView.findViewById(R.id.web_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = data == null || data.getContent() == null ? null : data.getContent().getWebUrl();
                // A missing content or an empty address makes the tap do nothing.
                if (TextUtils.isEmpty(url)) return;
                ARouter.getInstance().build("/web/standalone").withString("url", url).navigation(WebMomentsVH.this.context);
            }
        });
    }

    @Override
    protected void onBindContent(MomentsInfo data, int position) {
        // Clearing the text keeps a reused holder from showing an earlier moment's title.
        if (data.getContent() == null) {
            title.setText(null);
            return;
        }
        String webTitle = data.getContent().getWebTitle();
        // e.g. an empty title with a non-empty address shows the address as the card text.
        title.setText(TextUtils.isEmpty(webTitle) ? data.getContent().getWebUrl() : webTitle);
    }
}
