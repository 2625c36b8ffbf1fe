// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: a ListView adapter over CircleItem posts. Each row (built in code) shows the author's
// avatar and name, the text, the images, the time, a delete button, a like control, the likes and the comments.
// Subclasses finish a row in afterGetView.
package com.yiw.circledemo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.FavoriteItem;
import com.yiw.circledemo.bean.User;
import com.yiw.circledemo.mvp.presenter.CirclePresenter;
import com.yiw.circledemo.mvp.view.ICircleViewUpdate;
import com.yiw.circledemo.utils.GlideImageFacade;
import com.yiw.circledemo.utils.InterCircleId;
import com.yiw.circledemo.widgets.MultiImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleAdapter extends BaseAdapter implements ICircleViewUpdate {
    private static final int NAME_COLOR = 0xFF576B95;
    private static final int MINOR_COLOR = 0xFF999999;

    protected Context mContext;
    private final List<CircleItem> datas = new ArrayList<>();
    private MultiImageView.OnItemClickListener onMultiImageItemClickListener;
    private View.OnClickListener delButtonClick;
    private InterCircleId delButtonCircleId;
    private CirclePresenter likePresenter;
    private User liker;

    public CircleAdapter(Context context) {
        mContext = context;
    }

    /** The live list; callers that change it directly call notifyDataSetChanged themselves. */
    public List<CircleItem> getDatas() {
        return datas;
    }

    public void add(int index, CircleItem item) {
        datas.add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(List<CircleItem> items) {
        if (items != null) datas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void setOnMultiImageItemClickListener(MultiImageView.OnItemClickListener listener) {
        this.onMultiImageItemClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Handler for the rows' delete buttons. Before each click it is told the row's post id
     * (parsed as an int). With a handler set the button is shown; afterGetView may hide it again.
     */
    public <T extends View.OnClickListener & InterCircleId> void setDelButtonEvent(T delButtonEvent) {
        this.delButtonClick = delButtonEvent;
        this.delButtonCircleId = delButtonEvent;
        notifyDataSetChanged();
    }

    /**
     * Shows the like control on each post, sending likes and their take-backs for liker through
     * presenter: 赞 when liker is not among the post's likers, 取消赞 when he is.
     */
    public void setLikeEvent(CirclePresenter presenter, User liker) {
        this.likePresenter = presenter;
        this.liker = liker;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CircleItem getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(mContext);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, position, getItem(position));
        afterGetView(position, convertView, parent, holder);
        return convertView;
    }

    private void bind(ViewHolder holder, final int position, final CircleItem item) {
        User user = item.getUser();
        holder.nameTv.setText(user == null ? "" : user.getName());
        GlideImageFacade.loadAvatar(holder.headIv, user == null ? null : user.getHeadUrl());

        holder.contentTv.setText(item.getContent());
        holder.contentTv.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);

        holder.multiImageView.setList(item.getPhotos());
        holder.multiImageView.setOnItemClickListener(onMultiImageItemClickListener);

        holder.timeTv.setText(item.getCreateTime());

        if (delButtonClick != null) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delButtonCircleId.setCircleId(Integer.parseInt(item.getId()));
                    delButtonClick.onClick(v);
                }
            });
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
            holder.deleteBtn.setOnClickListener(null);
        }

        boolean liked = false;
        StringBuilder likes = new StringBuilder();
        for (FavoriteItem favorite : item.getFavorters()) {
            if (favorite.getUser() == null) continue;
            liked |= liker != null && TextUtils.equals(liker.getId(), favorite.getUser().getId());
            if (likes.length() > 0) likes.append(", ");
            likes.append(favorite.getUser().getName());
        }
        holder.favortTv.setText("\u2665 " + likes);
        holder.favortTv.setVisibility(likes.length() == 0 ? View.GONE : View.VISIBLE);

        final boolean unlike = liked;
        holder.likeBtn.setVisibility(likePresenter == null ? View.GONE : View.VISIBLE);
        holder.likeBtn.setText(unlike ? "取消赞" : "赞");
        holder.likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlike) {
                    likePresenter.deleteFavorite(position, item.getId(), liker.getId());
                } else {
                    likePresenter.addFavorite(position, item.getId(), liker);
                }
            }
        });

        holder.commentsLayout.removeAllViews();
        List<CommentItem> comments = item.getComments();
        if (comments != null) {
            for (CommentItem comment : comments) {
                TextView line = new TextView(mContext);
                line.setText(commentText(comment));
                holder.commentsLayout.addView(line);
            }
        }
        holder.commentsLayout.setVisibility(holder.commentsLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /** "name: text", or "name回复target: text" for a reply. */
    private static String commentText(CommentItem comment) {
        String name = comment.getUser() == null ? "" : comment.getUser().getName();
        User target = comment.getToReplyUser();
        String content = comment.getContent() == null ? "" : comment.getContent();
        if (target != null) {
            return name + "回复" + target.getName() + ": " + content;
        }
        return name + ": " + content;
    }

    /** Called after each row is bound; subclasses adjust the row here. */
    public void afterGetView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        Iterator<CircleItem> iterator = datas.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getId(), circleId)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void update2AddComment(int circlePosition, CommentItem addItem) {
        if (addItem == null || circlePosition < 0 || circlePosition >= datas.size()) return;
        CircleItem item = datas.get(circlePosition);
        if (item.getComments() == null) {
            item.setComments(new ArrayList<CommentItem>());
        }
        item.getComments().add(addItem);
        notifyDataSetChanged();
    }

    @Override
    public void update2AddFavorite(int circlePosition, FavoriteItem addItem) {
        if (addItem == null || circlePosition < 0 || circlePosition >= datas.size()) return;
        datas.get(circlePosition).getFavorters().add(addItem);
        notifyDataSetChanged();
    }

    @Override
    public void update2DeleteFavorite(int circlePosition, String userId) {
        if (circlePosition < 0 || circlePosition >= datas.size()) return;
        Iterator<FavoriteItem> iterator = datas.get(circlePosition).getFavorters().iterator();
        while (iterator.hasNext()) {
            FavoriteItem favorite = iterator.next();
            if (favorite.getUser() != null && TextUtils.equals(favorite.getUser().getId(), userId)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public final View itemView;
        public final ImageView headIv;
        public final TextView nameTv;
        public final TextView contentTv;
        public final MultiImageView multiImageView;
        public final TextView timeTv;
        public final TextView deleteBtn;
        public final TextView likeBtn;
        public final TextView favortTv;
        public final LinearLayout commentsLayout;

        public ViewHolder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            int gap = (int) (6 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);

            headIv = new ImageView(context);
            headIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int headSize = (int) (40 * density);
            root.addView(headIv, new LinearLayout.LayoutParams(headSize, headSize));

            LinearLayout body = new LinearLayout(context);
            body.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            bodyParams.leftMargin = padding;
            root.addView(body, bodyParams);

            nameTv = new TextView(context);
            nameTv.setTextColor(NAME_COLOR);
            body.addView(nameTv);

            contentTv = new TextView(context);
            body.addView(contentTv, marginTop(gap));

            multiImageView = new MultiImageView(context);
            body.addView(multiImageView, marginTop(gap));

            LinearLayout timeRow = new LinearLayout(context);
            timeRow.setOrientation(LinearLayout.HORIZONTAL);
            timeRow.setGravity(Gravity.CENTER_VERTICAL);
            timeTv = new TextView(context);
            timeTv.setTextColor(MINOR_COLOR);
            timeRow.addView(timeTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            deleteBtn = new TextView(context);
            deleteBtn.setText("删除");
            deleteBtn.setTextColor(NAME_COLOR);
            deleteBtn.setPadding(gap, 0, gap, 0);
            timeRow.addView(deleteBtn);
            likeBtn = new TextView(context);
            likeBtn.setTextColor(NAME_COLOR);
            likeBtn.setPadding(gap, 0, gap, 0);
            timeRow.addView(likeBtn);
            body.addView(timeRow, marginTop(gap));

            favortTv = new TextView(context);
            favortTv.setTextColor(NAME_COLOR);
            body.addView(favortTv, marginTop(gap));

            commentsLayout = new LinearLayout(context);
            commentsLayout.setOrientation(LinearLayout.VERTICAL);
            commentsLayout.setBackgroundColor(Color.rgb(0xF3, 0xF3, 0xF5));
            body.addView(commentsLayout, marginTop(gap));

            itemView = root;
        }

        private static LinearLayout.LayoutParams marginTop(int margin) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = margin;
            return params;
        }
    }
}
