/*
 * Holder for moments with no media: it only passes its arguments to CircleBaseViewHolder and binds
 * nothing of its own.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;

/**
 * 纯文字动态：文字由公共部分显示，内容区为空
 */
public class TextOnlyMomentsVH extends CircleBaseViewHolder {

    public TextOnlyMomentsVH(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
    }

    /**
     * No content views to fill for this kind of moment.
     */
    @Override
    protected void onBindContent(MomentsInfo data, int position) {
    }
}
