/*
 * Lists contacts to pick as group members, each row with a name, an avatar and a checkbox. The
 * adapter works only inside CreateOrUpdateGroupActivity: it casts its context to that activity to
 * read whether a group is being updated, the map of existing members and the map of selected uids,
 * and it writes each checkbox change back into that selection map. Because selection lives in the
 * activity, not in the rows, checks survive scrolling and view recycling. Any registered
 * OnCheckCallBack is told of each change as well.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.talleren.baselibrary.R;

public class SearchCreateGroupAdapter extends RecyclerView.Adapter<SearchCreateGroupAdapter.ViewHolder> {
	private final BitmapUtils bitmapUtils;
	private OnCheckCallBack onCheckCallBack;
	private Activity context;
	private List<FriendsUserInfoEntity> data;
    private final MyApplication application;
	public SearchCreateGroupAdapter(Activity context,
								 List<FriendsUserInfoEntity> data) {
		this.context = context;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_avatar_nomal);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_avatar_nomal);
		// The application context must be a MyApplication, or this cast throws ClassCastException
		// when the adapter is built.
		this.application=(MyApplication)this.context.getApplicationContext();
		this.data=data;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final Button del;
		private final TextView title;
		private final ImageView img;
		private final TextView catalog;
		private final CheckBox checkbox;
		public ViewHolder(View itemView) {
			super(itemView);
			this.del=(Button)itemView.findViewById(R.id.del);
			this.title=(TextView)itemView.findViewById(R.id.title);
			this.img=(ImageView)itemView.findViewById(R.id.img);
			this.catalog=(TextView)itemView.findViewById(R.id.catalog);
			this.checkbox=(CheckBox)itemView.findViewById(R.id.checkbox);
		}
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_create_group,parent,false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		final FriendsUserInfoEntity mContent=data.get(position);
		holder.catalog.setVisibility(View.GONE);
		holder.title.setText(mContent.getName());
		bitmapUtils.display(holder.img, mContent.getImg());
		// The listener is removed before setChecked, because a recycled holder still carries the
		// listener of its previous entity and would otherwise write that old uid into the
		// activity's selection map.
		holder.checkbox.setOnCheckedChangeListener(null);
		// When updating a group, a contact who is already a member is shown checked and disabled,
		// and no listener is attached, so that row can never change the selection map.
		if(isUpdateGroup()&&isAlreadyHadInGroup(mContent.getUid())) {
            holder.checkbox.setChecked(true);
            holder.checkbox.setEnabled(false);
        }else {
            holder.checkbox.setEnabled(true);
            // The checked state comes from the activity's map keyed by uid, so a row that scrolls
            // off and back keeps its selection.
            if (((CreateOrUpdateGroupActivity) context).getCreateGroupMaps(mContent.getUid())) {
                Log.e("TAG", "选中");
                holder.checkbox.setChecked(true);
            } else {
                Log.e("TAG", "不选中");
                holder.checkbox.setChecked(false);
            }
            // The listener is attached only after setChecked, so the state set during binding is
            // not reported back as a user change.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Log.i("TAG","to change check state");
                    if(onCheckCallBack!=null)
                    onCheckCallBack.onCheck(mContent,isChecked);
                    ((CreateOrUpdateGroupActivity) context).putCreateGroupMaps(mContent.getUid(),isChecked);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onItemClick(v,mContent);
            }
        });
	}
    private boolean isUpdateGroup(){
        return  ((CreateOrUpdateGroupActivity) context).getIsUpdateGroup();
    }
     /**
      * The int uid is autoboxed to Integer for containsKey, so the members map must be keyed by
      * Integer for a match to be found.
      */
     private boolean isAlreadyHadInGroup(int uid){
        if(((CreateOrUpdateGroupActivity) context).getAlreadyHadMembers().containsKey(uid))
         return true;
        else
         return false;
    }
    /**
     * The body is empty, so a tap on the row itself does nothing, and only the checkbox changes
     * the selection.
     */
    public  void onItemClick(View v,FriendsUserInfoEntity entity){

    }
    public  void setOnCheckCallBack(OnCheckCallBack onCheckCallBack){
        this.onCheckCallBack=onCheckCallBack;
    }
	/**
	 * onCheck is called with the row's entity and its new state before the activity's selection
	 * map is updated.
	 */
	public interface OnCheckCallBack{
        public void onCheck(FriendsUserInfoEntity entity,boolean isChecked);
    }

	@Override
	public int getItemCount() {
		return data.size();
	}
}
