/*
 * Shows system messages in a RecyclerView, rendering title and content as HTML and the date as
 * plain text. Tapping a row opens SystemMsgDetailActivity with the message's raw title, date and
 * content as extras. The list is kept by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.SystemMsgEntity;
import com.galdarix.staff.client.ui.SystemMsgDetailActivity;

import java.util.List;

/**
 * 显示系统消息列表的Adapter
 * 实现click事件的监听, 并传到SystemMsgDetailActivity界面显示具体的内容
 */
public class SystemMsgViewAdapter extends RecyclerView.Adapter<SystemMsgViewAdapter.ViewHolder> {

    private final Activity context;
    /**
     * Kept by reference, so getItemCount reflects any change the caller makes to this list.
     */
    private final List<SystemMsgEntity> lists;

    public SystemMsgViewAdapter(Activity context, List<SystemMsgEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_system_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //获取position位置的SystemMsgEntity对象，并赋值给显示的Item布局中
        final SystemMsgEntity entity = lists.get(position);
        // Cleared first so that a recycled holder does not keep the previous message's title when
        // this one is null or empty.
        holder.systeminfotitle.setText("");
        if (!TextUtils.isEmpty(entity.title)) {//TextUtils参数为null也返回true
            holder.systeminfotitle.setText(Html.fromHtml(entity.title));//用于在TextView中显示HTML文本
        }
        //HTML标记包含字体正常、加粗、大标题、中标题、小标题 等等
        holder.systeminfocontent.setText("");
        if (!TextUtils.isEmpty(entity.content)) {
            holder.systeminfocontent.setText(Html.fromHtml(entity.content));
        }
        // LinkMovementMethod makes the links in the rendered HTML content clickable; it is set
        // again on every bind.
        holder.systeminfocontent.setMovementMethod(new LinkMovementMethod());//支持TextView的链接
        holder.time.setText(entity.date);
        //点击View, 在跳转界面中显示消息的具体内容
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras carry the raw HTML strings, not the rendered text, so the detail
                // screen has to render them itself.
                context.startActivity(new Intent(context, SystemMsgDetailActivity.class).putExtra("title", entity.title).putExtra("date", entity.date).putExtra("content", entity.content));

            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    /**
     * Holds the three text views of one message row, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView systeminfocontent;
        private TextView systeminfotitle;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            systeminfocontent = (TextView) itemView.findViewById(R.id.system_info_content);
            systeminfotitle = (TextView) itemView.findViewById(R.id.system_info_title);
            time = (TextView) itemView.findViewById(R.id.time);

        }
    }
}
