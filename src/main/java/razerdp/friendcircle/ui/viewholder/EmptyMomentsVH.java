/*
 * Holder for moments whose content slot needs no binding; the base holder fills every shared view.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;

/**
 * 没有内容的动态：只有作者、时间、赞与评论
 */
public class EmptyMomentsVH extends CircleBaseViewHolder {

    /**
     * The adapter looks up this public (Context, ViewGroup, int) signature by reflection.
     */
    public EmptyMomentsVH(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
    }

    @Override
    protected void onBindContent(MomentsInfo data, int position) {
    }
}
