/*
 * Shows a list of MomentsInfo in a RecyclerView, choosing a holder class for each moment type and
 * creating it by reflection with its registered layout. The builder collects type registrations,
 * the data list and the presenter. The adapter keeps that same list object and hands it to the
 * presenter, so the positions that holders pass to the presenter index the list on screen. Later
 * changes go through updateData, addMore and removeIndex, which change that list in place and
 * notify RecyclerView. A long press on an item is forwarded with its position and moment.
 */
package razerdp.friendcircle.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.friendcircle.app.mvp.presenter.MomentPresenter;
import razerdp.friendcircle.ui.viewholder.CircleBaseViewHolder;
import razerdp.github.com.baseuilib.baseadapter.OnRecyclerViewLongItemClickListener;

/**
 * 动态列表的多类型适配器。每个 view type（MomentsInfo.getMomentType()）对应一个 holder 类和一个布局，
 * 由 Builder.addType 登记；holder 类需要 (Context, ViewGroup, int layoutResId) 构造函数。
 */
public class CircleMomentsAdapter extends RecyclerView.Adapter<CircleBaseViewHolder> {
    private final Context context;
    private final List<MomentsInfo> datas;
    /**
     * One holder class per view type; a moment type missing here falls back to EMPTY_CONTENT in
     * getItemViewType.
     */
    private final SparseArray<Class<? extends CircleBaseViewHolder>> holderClasses;
    /**
     * The layout resource for each view type, passed to the holder constructor; addType always
     * fills it together with holderClasses.
     */
    private final SparseIntArray layouts;
    private final MomentPresenter presenter;
    private OnRecyclerViewLongItemClickListener<MomentsInfo> onRecyclerViewLongItemClickListener;

    /**
     * The builder's arrays are shared, not copied, so an addType call made after build still
     * affects this adapter.
     */
    private CircleMomentsAdapter(Builder<?> builder, List<MomentsInfo> datas) {
        this.context = builder.context;
        this.datas = datas;
        this.holderClasses = builder.holderClasses;
        this.layouts = builder.layouts;
        this.presenter = builder.presenter;
        // The presenter's position lookups read this very object, so replacing the field's list
        // instead of changing it would leave the presenter out of step.
        if (presenter != null) {
            presenter.setMomentsList(this.datas);
        }
    }

    public List<MomentsInfo> getDatas() {
        return datas;
    }

    /**
     * Replaces the content in place, so the list shared with the presenter stays the same object.
     */
    public void updateData(List<MomentsInfo> newDatas) {
        datas.clear();
        // A null list leaves the adapter empty.
        if (newDatas != null) {
            datas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    public void addMore(List<MomentsInfo> more) {
        // Null or empty input changes nothing and sends no notification.
        if (more == null || more.isEmpty()) return;
        // The insert starts at the old size: with 10 items and 5 more, RecyclerView is told of 5
        // items inserted at position 10.
        int start = datas.size();
        datas.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void removeIndex(int pos) {
        // A position outside the list is ignored.
        if (pos < 0 || pos >= datas.size()) return;
        datas.remove(pos);
        notifyItemRemoved(pos);
        // Later items are bound again so that their stored positions match the list.
        notifyItemRangeChanged(pos, datas.size() - pos);
    }

    public MomentsInfo findData(int pos) {
        if (pos < 0 || pos >= datas.size()) return null;
        return datas.get(pos);
    }

    public void setOnRecyclerViewLongItemClickListener(OnRecyclerViewLongItemClickListener<MomentsInfo> listener) {
        this.onRecyclerViewLongItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A type with no registered holder is shown as an empty moment.
     */
    @Override
    public int getItemViewType(int position) {
        // Moment types are used directly as view types. A type without an addType call maps to
        // EMPTY_CONTENT, which then needs its own registration or onCreateViewHolder throws.
        int type = datas.get(position).getMomentType();
        return holderClasses.get(type) != null ? type : MomentsInfo.MomentsType.EMPTY_CONTENT;
    }

    @Override
    public CircleBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Class<? extends CircleBaseViewHolder> holderClass = holderClasses.get(viewType);
        if (holderClass == null) {
            throw new IllegalStateException("no view holder registered for view type " + viewType);
        }
        try {
            // getConstructor finds only a public constructor; a holder without one, or an abstract
            // holder, fails with an IllegalStateException that wraps the reflection error.
            CircleBaseViewHolder holder = holderClass.getConstructor(Context.class, ViewGroup.class, int.class)
                    .newInstance(context, parent, layouts.get(viewType));
            // The holder's like, comment and comment-reply clicks call this presenter; a null
            // presenter makes those clicks do nothing.
            holder.setPresenter(presenter);
            return holder;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(final CircleBaseViewHolder holder, final int position) {
        final MomentsInfo info = datas.get(position);
        // bind stores the position in the holder, and the holder's buttons pass it to the
        // presenter.
        holder.bind(info, position);
        // The listener captures position and info at bind time; removeIndex rebinds the rows after
        // a removal, so the captured positions follow the list.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onRecyclerViewLongItemClickListener != null
                        && onRecyclerViewLongItemClickListener.onItemLongClick(v, position, info);
            }
        });
    }

    /**
     * T only types setData; build casts the list to MomentsInfo without checking its elements.
     */
    public static class Builder<T> {
        private final Context context;
        private final SparseArray<Class<? extends CircleBaseViewHolder>> holderClasses = new SparseArray<>();
        private final SparseIntArray layouts = new SparseIntArray();
        private List<T> data;
        private MomentPresenter presenter;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Calling this again with the same viewType replaces the earlier holder class and layout.
         */
        public Builder<T> addType(Class<? extends CircleBaseViewHolder> holderClass, int viewType, int layoutResId) {
            holderClasses.put(viewType, holderClass);
            layouts.put(viewType, layoutResId);
            return this;
        }

        public Builder<T> setData(List<T> data) {
            this.data = data;
            return this;
        }

        public Builder<T> setPresenter(MomentPresenter presenter) {
            this.presenter = presenter;
            return this;
        }

        /**
         * The list given to setData is used as the adapter's own list (not copied).
         */
        @SuppressWarnings("unchecked")
        public CircleMomentsAdapter build() {
            // Null data gives a fresh empty list, which the adapter and presenter then share.
            List<MomentsInfo> list = data == null ? new ArrayList<MomentsInfo>() : (List<MomentsInfo>) data;
            return new CircleMomentsAdapter(this, list);
        }
    }
}
